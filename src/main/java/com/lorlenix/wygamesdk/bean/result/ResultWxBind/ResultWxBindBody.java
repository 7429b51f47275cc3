/*
 * Bind response carrying only the common status and errmsg.
 */
package com.lorlenix.wygamesdk.bean.result.ResultWxBind;

import com.lorlenix.wygamesdk.bean.result.ResultBaseBody;

public class ResultWxBindBody extends ResultBaseBody {
}
