/*
 * Owns one EffectSlot per particle definition, indexed by position in effectPaths, and loads all
 * eleven when constructed. emit starts a particle of a chosen effect at a point. draw advances and
 * renders one of two fixed groups of effects, while update does the same for a single index and
 * reports how many particles remain. dispose releases every slot and drops the array.
 */
package com.dalteno.threematch.board.effect;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;

/**
 * ブロック消去エフェクト
 */
public class EffectManager implements Disposable {
    /** 各種エフェクトリソースのパス。 */
    private static final String[] effectPaths = { "broken_tile.p",
            "broken_tile2.p", "broken_tile_color1.p", "broken_tile_color2.p",
            "broken_tile_color3.p", "firework.p", "firework_yellow.p",
            "blick.p", "spider.p", "radian_ex.p",
            "broken_stone.p" };

    /** back = false で描画するエフェクトインデックス */
    private static final int[] fullEffectIds = { 7, 9 };
    /** back = true で描画するエフェクトインデックス */
    private static final int[] backEffectIds = { 0, 1, 2, 3, 4, 8, 10 };

    /** テクスチャアトラス */
    private TextureAtlas atlas;
    /** エフェクト管理情報 */
    private EffectSlot[] effects;

    /**
     * コンストラクタ。
     * @param atlas テクスチャアトラス。
     */
    public EffectManager(TextureAtlas atlas) {
        this.atlas = atlas;
        effects = new EffectSlot[ effectPaths.length ];
        // The array must exist first, since loadEffect fills it by index.
        preloadAll();
    }

    /**
     * エフェクトリソースのパスを取得する。
     * @param index エフェクトインデックス。
     * @return パス。
     */
    private String getPath(int index) {
        // For example, index 5 resolves to data/particles/firework.p.
        return "data/particles/" + effectPaths[ index ];
    }

    /**
     * エフェクトを更新・描画する。
     * @param batch スプライトバッチ。
     * @param delta 前回更新からの経過時間（秒）。
     * @param index エフェクトインデックス。
     * @return アクティブパーティクル数。
     */
    public int update(SpriteBatch batch, float delta, int index) {
        int count = 0;
        // An out-of-range index, an unloaded slot or a disposed manager gives 0 instead of
        // failing.
        if (effects != null && index < effects.length && index >= 0) {
            if (effects[ index ] != null) {
                effects[ index ].update(batch, delta);
                // Read after update, so particles that finished this frame are already excluded.
                count = effects[ index ].getActiveCount();
            }
        }
        return count;
    }

    /**
     * 全エフェクトを事前ロードする。
     */
    public void preloadAll() {
        for (int i = 0; i < effects.length; i++) {
            loadEffect(i);
        }
    }

    /**
     * エフェクトを発生させる。
     * @param x 発生位置 X 座標（ピクセル単位）
     * @param y 発生位置 Y 座標（ピクセル単位）
     * @param effect エフェクトインデックス。
     * @param alpha 不透明度。
     */
    public void emit(float x, float y, int effect, float alpha) {
        // There is no range check here: an index outside 0 to 10 throws
        // ArrayIndexOutOfBoundsException.
        if (effects[ effect ] == null) {
            loadEffect(effect);
        }
        if (effects[ effect ] != null) {
            effects[ effect ].spawn(x, y, alpha);
        }
    }

    /**
     * エフェクトをロードする。
     * @param effect エフェクトインデックス。
     */
    public void loadEffect(int effect) {
        if (effects[ effect ] == null) {
            effects[ effect ] = new EffectSlot();
            String path = getPath(effect);
            // Passed to ParticlePool as the Pool's initial capacity and the most free particles it
            // keeps; more particles are still created when no free one is left.
            int min = 5;
            int max = 10;

            switch (effect) {
            case 0:
            case 1:
            case 10:
                // プールを大きめに確保
                min = 25;
                max = 50;
                break;
            case 9:
                min = 1;
                max = 2;
                break;
            }

            effects[ effect ].load(atlas, path, min, max);
        }
    }

    /**
     * エフェクトを描画する。
     * @param batch スプライトバッチ。
     * @param delta 前回更新からの経過時間（秒）。
     * @param back false = fullEffectIds を描画、true = backEffectIds を描画。
     */
    public void draw(SpriteBatch batch, float delta, boolean back) {
        // Indices 5 and 6 appear in neither list, so only update with an explicit index renders
        // them.
        int[] effectIds = ( back ? backEffectIds : fullEffectIds );
        // Walks each list backwards, so the first listed id is drawn last and lands on top of the
        // others in the batch.
        for (int i = effectIds.length - 1; i >= 0; i--) {
            int id = effectIds[ i ];
            if (effects[ id ] != null) {
                effects[ id ].update(batch, delta);
            }
        }
    }

    @Override
    public void dispose() {
        for (int i = effects.length - 1; i >= 0; i--) {
            if (effects[ i ] != null) {
                effects[ i ].dispose();
                effects[ i ] = null;
            }
        }
        // After this, update returns 0 for any index.
        effects = null;
    }
}
