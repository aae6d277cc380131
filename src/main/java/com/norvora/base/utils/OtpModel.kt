package com.norvora.base.utils

/**
 * @Description: This class is used for pass OTP text
 */
class OtpModel(var otpMessage: String)
