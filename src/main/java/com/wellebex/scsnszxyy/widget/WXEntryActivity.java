/*
 * Entry activity for WeChat callbacks; all of its handling comes from Umeng's WXCallbackActivity
 * base.
 */
package com.wellebex.scsnszxyy.widget;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
