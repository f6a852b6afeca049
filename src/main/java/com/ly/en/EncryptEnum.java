/*
 * Lists the two supported encryption types, each holding its type string from Constants; handlers
 * register themselves under the constant's name().
 */
package com.ly.en;

import com.ly.constant.Constants;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 加密类型enum
 */
@Getter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public enum EncryptEnum {


    /**
     * AES加密方式
     */
    AES(Constants.AES),
    /**
     * RSA加密
     */
    RSA(Constants.RSA);
    private String type;
}
