/*
 * Adds nothing to the common status and errmsg fields.
 */
package com.lorlenix.wygamesdk.bean.result.ResultSendApl;

import com.lorlenix.wygamesdk.bean.result.ResultBaseBody;

public class ResultSendAplBody extends ResultBaseBody {
}
