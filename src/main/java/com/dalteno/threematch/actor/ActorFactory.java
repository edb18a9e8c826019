package com.dalteno.threematch.actor;

import com.badlogic.gdx.graphics.Color;
import com.dalteno.threematch.FontAsset;
import com.dalteno.threematch.assets.GameAssets;
import com.dalteno.threematch.ui.label.drawable.MeasuredDrawable;
import com.dalteno.threematch.ui.label.drawable.SwitchDrawable;
import com.dalteno.threematch.ui.label.drawable.TextureDrawable;

/**
 * 各種 Actor の生成を行う。 
 */
public class ActorFactory {
	/**
	 * Drawable からトグルスイッチ式の Drawable を生成する。
	 * @param firstDrawable 通常時の Drawable。
	 * @param secondDrawable トグル時の Drawable。
	 * @return 生成された Drawable。
	 */
	public static SwitchDrawable wrapBackground(
			MeasuredDrawable firstDrawable,
			MeasuredDrawable secondDrawable) {
		// Either drawable may be null; createBackground(assets, ...) passes null when secondIndex is
		// negative.
		SwitchDrawable backgrounds = new SwitchDrawable();
		backgrounds.setDefaultDrawable(firstDrawable);
		backgrounds.setSelectedDrawable(secondDrawable);

		return backgrounds;
	}
	
	/**
	 * テクスチャ リソース ID からトグルスイッチ式の Drawable を生成する。
	 * @param assets アセット ローダー。
	 * @param firstIndex 通常時の画像インデックス。
	 * @param secondIndex トグル時の画像インデックス（負の値ならばなし）。
	 * @return 生成された Drawable。
	 */
	public static SwitchDrawable createBackground(
			GameAssets assets,
			int firstIndex,
			int secondIndex) {
		// firstIndex must always be a valid image index; only secondIndex has a negative "none"
		// value.
		return wrapBackground(
				new TextureDrawable(assets.getImage(firstIndex)),
				secondIndex < 0 ? null :
					new TextureDrawable(assets.getImage(secondIndex))
			);
	}

	/**
	 * ラベルを生成する。
	 * @param text 表示文字列。
	 * @param font フォント。
	 * @param fontColor フォントカラー。
	 * @param x X 方向のパディング（ピクセル単位）。
	 * @param y Y 方向のパディング（ピクセル単位）。
	 * @param alignment 配置指定フラグ。
	 * @param margin 上下左右余白（ピクセル単位）。
	 * @param scale 拡大率。
	 * @param backgroundNormal 背景画像（通常時）。
	 * @param backgroundPressed 背景画像（押下時）。
	 * @param listener タッチ イベント リスナー。
	 * @return 新しい AnimatedLabel インスタンス。
	 */
	public static AnimatedLabel createLabel(
			String text,
			FontAsset font,
			Color fontColor,
			float x, float y,
			int alignment,
			float margin,
			float scale,
			MeasuredDrawable backgroundNormal,
			MeasuredDrawable backgroundPressed,
			TouchListener listener) {
		// Both backgrounds go into one switch drawable, normal as default and pressed as selected.
		// A non-null listener also marks the layout dirty.
		AnimatedLabel label = new AnimatedLabel(font);
		label.setAlignment( alignment );
		label.setTint(fontColor);
		label.setText( text );
		label.setScale(scale, scale);
		label.setPadding(x, y);
		label.setBackground(
				ActorFactory.wrapBackground(backgroundNormal, backgroundPressed));
		label.setMargins(margin);
		label.setTouchListener(listener);
		return label;
	}
}
