/*
 * Result callback from the SDK to the game: onSuccess with a value or onFail with a message.
 */
package com.lorlenix.wygamesdk.result;

/**
 * 回调给游戏的结果
 */
public interface IResult<T> {
    void onSuccess(T result);

    void onFail(String msg);
}
