/*
 * A Runnable that loads the game into the given WebGameActivity's game view through the static
 * loadGame.
 */
package com.lorlenix.wygamesdk.init;

class WebGameLoadTask implements Runnable {

    final WebGameActivity activity;

    WebGameLoadTask(WebGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WebGameActivity.loadGame(WebGameActivity.getGameView(activity));
    }
}
