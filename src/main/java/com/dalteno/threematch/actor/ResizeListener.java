package com.dalteno.threematch.actor;

/**
 * ドラッグによる移動量を受け取るリスナ
 */
public interface ResizeListener {
    /**
     * ドラッグ イベント
     * @param newLeft X 方向の移動量。
     * @param newBottom Y 方向の移動量。
     * @param dragging ドラッグ開始時ならば true。
     * @param released リリース状態。
     * @param actor 対象アクタ。
     */
    public void onResize(float newLeft, float newBottom, boolean dragging, boolean released, Actor actor);
}
