/*
 * Adds nothing to GetCaptchaActivity and inherits all of that class's behaviour.
 */
package belsaria.sender.ukraine.activity.stub;

import belsaria.sender.freesmsmainapp.activity.stub.GetCaptchaActivity;

public class InterTelecomUaGetCaptchaActivity extends GetCaptchaActivity {

}
