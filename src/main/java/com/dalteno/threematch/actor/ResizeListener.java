package com.dalteno.threematch.actor;

/**
 * ドラッグによる移動量を受け取るリスナ
 */
public interface ResizeListener {
    /**
     * ドラッグ イベント
     * @param deltaX X 方向の移動量。
     * @param deltaY Y 方向の移動量。
     * @param started ドラッグ開始時ならば true。
     * @param released リリース状態。
     * @param actor 対象アクタ。
     */
    public void onResize(float deltaX, float deltaY, boolean started, boolean released, Actor actor);
}
