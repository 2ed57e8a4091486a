/*
 * Adds nothing to SendResultActivity and inherits all of that class's behaviour.
 */
package belsaria.sender.ukraine.activity.stub;

import belsaria.sender.freesmsmainapp.activity.stub.SendResultActivity;

public class LifeUaSendResultOk extends SendResultActivity {

}
