/* Stand-in for com.tencent.mm.sdk.modelbase.BaseReq (WeChat's SDK, not served by any registry): a request to WeChat. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
