/* Stand-in for com.tencent.mm.sdk.modelpay.PayReq (WeChat's SDK, not served by any registry): a payment request. */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;
}
