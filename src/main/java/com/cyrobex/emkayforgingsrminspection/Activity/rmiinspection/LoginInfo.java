package com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection;

/**
 * The signed-in user and device, sent with each rod. The sign-in that sets them is not part of
 * this program, so here they stay unset.
 */
public class LoginInfo {

	public static String gStrUserCode, gStrDeviceID;
}
