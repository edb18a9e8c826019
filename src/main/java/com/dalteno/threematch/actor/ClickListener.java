package com.dalteno.threematch.actor;

/**
 * クリックリスナ
 */
public interface ClickListener {
    /**
     * クリックイベント。
     * @param actor アクタ クラス。
     */
    public void onClick(Actor actor);
}
