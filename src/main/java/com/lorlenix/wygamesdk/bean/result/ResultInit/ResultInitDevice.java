/*
 * An init section class that declares no fields or methods.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

public class ResultInitDevice {
}
