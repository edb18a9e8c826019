package com.dalteno.threematch.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Disposable;
import com.dalteno.threematch.GameHost;
import com.dalteno.threematch.board.Entity;
import com.dalteno.threematch.ui.label.drawable.MeasuredDrawable;
import com.dalteno.threematch.ui.label.drawable.ToggleDrawable;

/**
 * Base touchable, drawable element. Every margin setter keeps width and height equal to margins
 * plus preferred size; drawing then applies padding, alignment flags, offset, scale and rotation.
 */
public class Actor extends Entity implements Disposable {
    /** 描画されたアクタ数。 */
    public static int drawCount = 0;

    private float overlayOffsetY;
    private float overlayOffsetX;
    /** コンテンツの配置指定フラグ。 */
    private int contentAlignment;

    /** X 座標のパディング。 */
    private float padLeft;

    /** Y 座標のパディング。 */
    private float padTop;
    private float prefWidth;
    private float prefHeight;
    private float minHeight;
    private float minWidth;

    private float marginLeft;
    private float marginTop;
    private float marginRight;
    private float marginBottom;

    // 以下の各 Gap は値が設定されない
    private float gapLeft;
    private float gapTop;
    private float gapRight;
    private float gapBottom;

    private float offsetX;
    private float offsetY;
    private boolean disabled;
    private boolean selectable;
    // ステージ クラスへの参照
    private GameHost stage;

    // タッチ領域外で押下されたことを示す
    private boolean pressedOutside;
    private float dragStartX;
    private float dragStartY;
    private boolean dragMoved;
    private boolean hitOnDown;
    private boolean layoutDirty;
    private boolean draggableX;
    private boolean draggableY;

    private ToggleDrawable background;
    private MeasuredDrawable overlay;
    private boolean pressed;
    private TouchListener touchListener;
    private ClickListener clickListener;
    private ResizeListener resizeListener;
    private DragListener dragListener;
    private int throttleMillis;
    private int zIndex;
    /** 自身の配置指定フラグ。 */
    private int alignment;
    /** オーバーレイの配置指定フラグ。 */
    private int overlayAlignment;

    /** オーバーレイのサイズ。 */
    private float contentWidth;
    private float contentHeight;
    private Matrix4 transform = new Matrix4();
    /** 描画前のバッチの変換行列 */
    private Matrix4 parentTransform = new Matrix4();
    /** 描画前のバッチの色 */
    private Color color = new Color(Color.WHITE);
    protected float depth;
    protected float originX = 0.0f;
    protected float originY = 0.0f;
    protected boolean touchable = true;

    /**
     * コンストラクタ。
     * 
     * 初期値はタッチ通知間隔 0、無効フラグ off、選択可能フラグ off、
     * 配置指定フラグ 9、オーバーレイ配置指定フラグ 9、コンテンツ配置指定フラグ 18。
     */
    public Actor() {
        // Alignment 9 and overlay alignment 9 set bits 1 and 8; content alignment 18 (0x12)
        // centres content on both axes in alignContent.
        setThrottle(0);
        lastNotifyTime = 0;
        setDisabled( false);
        setSelectable( false);
        setAlignment(9);
        setOverlayAlignment( 9);
        setContentAlignment(18);
        resetLayout();
    }

    /**
     * 指定座標が矩形内にあるかを判定する。
     * @param x X 座標。
     * @param y Y 座標。
     * @param rx 矩形の X 座標。
     * @param ry 矩形の Y 座標。
     * @param mW 矩形の幅。
     * @param mH 矩形の高さ。
     * @param scaleX 矩形の X 方向の拡大率。
     * @param scaleY 矩形の Y 方向の拡大率。
     * @return true = 内にある、false = 外にある。
     */
    private boolean containsPoint(float x, float y, float rx, float ry,
            float mW, float mH, float scaleX, float scaleY) {
        float largeW = mW * scaleX;
        float largeH = mH * scaleY;

        // Scales the rectangle about its centre and excludes the edges. Example: rx 0, mW 100,
        // scaleX 2 accepts x strictly between -50 and 150.
        return x > ( mW - largeW ) / 2 + rx &&
                x < ( largeW + mW ) / 2 + rx &&
                y > ( mH - largeH ) / 2 + ry &&
                y < ( mH + largeH ) / 2 + ry;
    }

    /**
     * {@inheritDoc}
     * 最小高さを下回らない。
     */
    @Override
    public float getHeight() {
        return Math.max( super.getHeight(), getMinHeight());
    }


    /**
     * 左余白を取得する。
     */
    public float getMarginLeft() {
        return marginLeft;
    }

    /**
     * 上余白を取得する。
     */
    public float getMarginTop() {
        return marginTop;
    }

    /**
     * 右余白を取得する。
     */
    public float getMarginRight() {
        return marginRight;
    }

    /**
     * 下余白を取得する。
     */
    public float getMarginBottom() {
        return marginBottom;
    }

    /**
     * タッチ リスナを取得する。
     * @return タッチ リスナ。
     */
    public TouchListener getTouchListener() {
        return touchListener;
    }

    private long lastNotifyTime;

    /**
     * タッチ リスナに対しイベントを発生させる。通知間隔より短い場合は通知しない。
     */
    protected void notifyListener() {
        // Math.abs keeps the throttle working if the clock steps backwards. The timestamp advances
        // even without a listener. With a throttle of 0, every call passes.
        if (Math.abs( System.currentTimeMillis() - lastNotifyTime) >= getThrottleMillis()) {
            lastNotifyTime = System.currentTimeMillis();
            if (getTouchListener() != null) {
                getTouchListener().onTouch(this);
            }
        }
    }

    /**
     * コンテンツの幅を取得する。
     */
    public float getPrefWidth() {
        return prefWidth;
    }

    /**
     * コンテンツの高さを取得する。
     */
    public float getPrefHeight() {
        return prefHeight;
    }

    /**
     * 変換行列を更新する。
     */
    protected void updateTransform() {
        float height = getHeight();
        float width = getWidth();
        float scaleY = getScaleY();
        float scaleX = getScaleX();
        float rot = getRotation();
        // Order: parent matrix, move to centre, rotate in degrees about Z, scale, move back.
        // Rotation and scale therefore pivot on the actor centre; reordering shifts the pivot.
        transform.idt();
        transform.mul(parentTransform);
        transform.translate(getDrawX() + getOffsetX() + width / 2,
                getDrawY() + getOffsetY() + height / 2, 0.0f);
        transform.rotate(0.0f, 0.0f, 1.0f, rot);
        transform.scale(scaleX, scaleY, 1.0f);
        transform.translate(-width / 2, -height / 2, 0.0f);
    }

    /**
     * 配置指定フラグとパディングを元に描画 X 座標を算出する。
     */
    public float getDrawX() {
        // With alignment 9, bits 2 and 4 are unset, so x is 0, and bit 1 adds half the scale
        // growth. Width 100 and scaleX 1.2 give 10, so drawX = getX() + padLeft + 10.
        float w = getWidth();
        int alignment = getAlignment();

        float x = alignHorizontal(alignment, w);
        float padLeft = getPadLeft();
        float left = alignShiftX(alignment, getPrefWidthTotal() - w);

        return padLeft + left -x + getX();
    }

    /**
     * 配置指定フラグとパディングを元に描画 Y 座標を算出する。
     */
    public float getDrawY() {
        // With alignment 9, bits 0x10 and 0x20 are unset, so bottom is 0, and bit 8 adds half the
        // scaled height growth.
        final float height = getHeight();

        int alignment = getAlignment();
        float bottom = alignBottom(alignment, height);
        float padTop = getPadTop();
        float top = alignShiftY(alignment, getPrefHeightTotal() - height);

        return padTop + top - bottom + getY();
    }

    /**
     * 左 Gap を取得する。
     */
    public float getGapLeft() {
        return gapLeft;
    }

    /**
     * 上 Gap を取得する。
     */
    public float getGapTop() {
        return gapTop;
    }

    /**
     * 右 Gap を取得する。
     */
    public float getGapRight() {
        return gapRight;
    }

    /**
     * 下 Gap を取得する。
     */
    public float getGapBottom() {
        return gapBottom;
    }

    /**
     * 余白とコンテンツのサイズから幅と高さを更新する。
     */
    public void updateSize() {
        // Example: margins of 4 on each side and a preferred width of 50 give 58. getWidth still
        // reports minWidth if that is larger.
        setWidth(getMarginLeft() + getMarginRight() + getPrefWidth());
        setHeight(getMarginTop() + getMarginBottom() + getPrefHeight());
    }

    /**
     * 最小幅を取得する。
     */
    public float getMinWidth() {
        return minWidth;
    }

    /**
     * フラグ 2（中央）と 4 に応じた X 方向の補正量を算出する。
     * @param flags 配置指定フラグ。
     * @param w 幅（ピクセル単位）。
     * @return 補正量（ピクセル単位）。
     */
    public float alignHorizontal(int flags, float w) {
        // Bit 2 takes priority over bit 4.
        float x;
        if ((flags & 2) != 0) {
            x = w / 2;
        } else if ((flags & 4) != 0) {
            x = w;
        } else {
            x = 0;
        }
        return x;
    }

    /**
     * 派生クラスで追加の描画を行う。
     * @param camera カメラ。
     * @param batch2d スプライト バッチ。
     * @param parentAlpha 前回更新からの経過時間。
     * @param clipRect クリッピング領域。
     */
    protected void drawContent(Camera camera, SpriteBatch batch2d,
            float parentAlpha, Rectangle clipRect) {
        // override this
    }

    /**
     * アクタを描画する。無効な場合とクリッピング領域外の場合は描画しない。
     * @param camera カメラ。
     * @param batch2d スプライト バッチ。
     * @param delta 前回更新からの経過時間。
     * @param clipRect クリッピング領域。
     */
    public void draw(Camera camera, SpriteBatch batch2d, float delta, Rectangle clipRect) {
        // onUpdate runs only for actors that are drawn, so disabled or clipped actors do not
        // advance.
        if (!isDisabled() && !isOutside(clipRect)) {
            onUpdate(delta);
            // The batch's pre-draw state is saved here and written back at the end, so later
            // actors are unaffected by this transform and colour.
            parentTransform.set(batch2d.getTransformMatrix());
            color.set(batch2d.getColor());
            updateTransform();
            batch2d.setTransformMatrix(transform);
            batch2d.setColor(getColor());
            ToggleDrawable background = getBackground();
            if (background != null) {
                // Background fills the whole actor in local coordinates, because the transform
                // already carries position, scale and rotation.
                background.drawArea(batch2d, 0.0f, 0.0f, getWidth(), getHeight());
            }
            drawContent(camera, batch2d, delta, clipRect);
            MeasuredDrawable overlay = getOverlay();
            if (overlay != null) {
                float width = getContentWidth();
                float height = getContentHeight();
                // Aligns the overlay box inside the actor by the overlay flags. Example: flags
                // 0x12 on a 100x40 actor with a 20x20 overlay give x = 50 - 10 = 40 and y = 20 -
                // 10 = 10, plus the overlay offsets.
                overlay.drawArea(batch2d,
                        getOverlayOffsetX() + alignHorizontal(overlayAlignment, getWidth())
                                - alignHorizontal(overlayAlignment, width),
                        getOverlayOffsetY() + alignBottom(overlayAlignment, getHeight())
                                - alignBottom(overlayAlignment, height),
                        width, height);
            }
            batch2d.setTransformMatrix(parentTransform);
            batch2d.setColor(color);
            // Counts only actors actually drawn; nothing here resets it.
            drawCount++;
        }
    }

    /**
     * 背景を取得する。
     * @return 背景。
     */
    public ToggleDrawable getBackground() {
        return background;
    }

    /**
     * 背景をセットする。
     * @param background 背景。
     */
    public void setBackground(ToggleDrawable background) {
        this.background = background;
    }

    /**
     * 選択状態変更リスナを設定する。
     * @param dragListener 選択状態変更リスナ。
     */
    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * 選択状態変更リスナを取得する。
     */
    public DragListener getDragListener() {
        return dragListener;
    }

    /**
     * タッチ イベント リスナを設定する。
     * @param touchListener タッチ イベント リスナ。
     */
    public void setTouchListener(TouchListener touchListener) {
        // Only a non-null listener marks the layout dirty; nothing in Actor clears the flag.
        if (touchListener != null) {
            setLayoutDirty(true);
        }
        this.touchListener = touchListener;
    }

    /**
     * ドラッグ イベント リスナを設定する。
     * @param resizeListener ドラッグ イベント リスナ。
     */
    public void setResizeListener(ResizeListener resizeListener) {
        this.resizeListener = resizeListener;
    }
    
    /**
     * クリック イベント リスナを設定する。
     * @param clickListener クリック イベント リスナ。
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * クリック イベント リスナを取得する。
     */
    public ClickListener getClickListener() {
        return clickListener;
    }

    /**
     * 押下状態を設定する。
     * @param pressed 押下状態。
     */
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
        if (getBackground() != null) {
            getBackground().setSelected(pressed);
        }
    }

    /**
     * このインスタンスがタッチされた際に実行される処理。
     * @param x X 座標（ピクセル単位）。
     * @param y Y 座標（ピクセル単位）。
     * @param touchDown タッチ開始。
     * @param touchDragged タッチ継続中。
     * @return 常に false。
     */
    public boolean handleTouch(float x, float y, boolean touchDown,
            boolean touchDragged) {
        // Down records the start point and hit-tests. Drag moves only after a down inside. Up
        // sends a final drag if moved, then finishes the touch.
        boolean dragStarted = true;
        if (!isDisabled()) {
            if (touchDown) {
                dragStartX = x;
                dragStartY = y;
                dragMoved = false;

                // hitTest also sets pressed when inside or pressedOutside when outside.
                if (hitTest(dragStartX, dragStartY)) {
                    hitOnDown = true;
                }

            } else if (!touchDragged) {
                // dispatchDrag clears both press flags, so after a real drag finishTouch fires
                // neither the touch nor the click listener.
                if (dragMoved) {
                    dispatchDrag(x - dragStartX, y - dragStartY, false, true);
                }

                finishTouch();
                dragMoved = false;
                hitOnDown = false;
            } else if (touchDragged && hitOnDown) {
                float threshold = getDragThreshold();
                float deltaX = x - dragStartX;
                float deltaY = y - dragStartY;

                // Moving more than the threshold on either axis starts the drag; dragStarted is
                // true only for that first event.
                if (!dragMoved &&
                        (Math.abs(deltaX) > threshold || Math.abs(deltaY) > threshold)) {
                    dragMoved = true;
                } else {
                    dragStarted = false;
                }

                if (dragMoved) {
                    dispatchDrag(deltaX, deltaY, dragStarted, false);
                    // The start point follows each event, so later deltas measure movement since
                    // the previous event, not totals.
                    dragStartX = x;
                    dragStartY = y;
                }
            }
        }
        return false;
    }

    /**
     * 指定矩形の外にあるかを判定する。
     * @param clipRect 矩形。
     * @return true = 外にある、false = 完全にまたは一部が内にある、または矩形が指定されていない。
     */
    public boolean isOutside(Rectangle clipRect) {
        // Uses the unscaled size; touching an edge counts as inside. A null rectangle never clips.
        boolean outside = false;
        if (clipRect != null) {
            float dx = getDrawX() + getOffsetX();
            float dy = getDrawY() + getOffsetY();
            outside = (dx + getWidth()) < clipRect.x ||
                    (dx) > clipRect.x + clipRect.width ||
                    (dy + getHeight()) < clipRect.y ||
                    (dy) > clipRect.y + clipRect.height;
        }
        return outside;
    }

    /**
     * ドラッグ最小幅を取得する。
     * @return ドラッグ最小幅。
     */
    protected float getDragThreshold() {
        // Compared per axis, not as a distance.
        return 50.0f;
    }

    /**
     * 最小高さを取得する。
     * @return 最小高さ。
     */
    public float getMinHeight() {
        return minHeight;
    }

    /**
     * コンテンツの配置指定フラグを取得する。
     */
    public int getContentAlignment() {
        return contentAlignment;
    }

    /**
     * コンテンツを配置する。
     */
    public void alignContent() {
        int align = getContentAlignment();

        // Leftover space when the actor is wider than content plus margins; zero or less leaves
        // the margins untouched.
        float diff = getWidth() - ( getPrefWidth() + getMarginLeft() + getMarginRight());
        float diffH = getHeight() - ( getPrefHeight() + getMarginTop() + getMarginBottom());

        if (diff > 0) {
            // Example: width 200, preferred 100 and margins 10/10 leave 80. Centring sets both
            // margins to 50; right-aligning sets the left margin to 90. Either way the width stays
            // 200.
            if ((align & 2) != 0) {
                // 左右中央
                setMarginLeft(( getWidth() - getPrefWidth()) / 2);
                setMarginRight(( getWidth() - getPrefWidth()) / 2);
            } else if ((align & 4) != 0) {
                // 右寄せ
                setMarginLeft(diff + getMarginLeft());
            }

        }

        if (diffH > 0) {
            // Bit 0x10 centres vertically; bit 0x20 pushes content down by adding the leftover
            // space to the top margin.
            if ((align & 0x10) != 0) {
                // 中央
                setMarginBottom(( getHeight() - getPrefHeight()) / 2);
                setMarginTop(( getHeight() - getPrefHeight()) / 2);
            } else if ((align & 0x20) != 0) {
                // 下寄せ
                setMarginTop(getMarginTop() + diffH);
            }
        }

    }

    public boolean isDraggableX() {
        return draggableX;
    }

    public boolean isDraggableY() {
        return draggableY;
    }


    /**
     * ドラッグ イベント リスナを取得する。
     */
    public ResizeListener getResizeListener() {
        return resizeListener;
    }

    /**
     * ステージを取得する。
     */
    public GameHost getStage() {
        return stage;
    }

    /**
     * Z Index を取得する。
     */
    public int getZIndex() {
        return zIndex;
    }

    /**
     * 無効フラグを取得する。
     */
    public boolean isDisabled() {
        return disabled;
    }

    /**
     * タッチ通知間隔（ミリ秒単位）を取得する。
     */
    public int getThrottleMillis() {
        return throttleMillis;
    }

    /**
     * 選択可能フラグを取得する。
     */
    public boolean isSelectable() {
        return selectable;
    }

    /**
     * タッチ領域外で押下されたかを取得する。
     */
    public boolean isPressedOutside() {
        return pressedOutside;
    }

    /**
     * オフセット X を取得する。
     */
    public float getOffsetX() {
        return offsetX;
    }

    /**
     * オフセット Y を取得する。
     */
    public float getOffsetY() {
        return offsetY;
    }

    /**
     * オーバーレイを取得する。
     */
    public MeasuredDrawable getOverlay() {
        return overlay;
    }

    /**
     * オーバーレイの幅を取得する。
     */
    public float getContentWidth() {
        return contentWidth;
    }

    /**
     * オーバーレイの高さを取得する。
     */
    public float getContentHeight() {
        return contentHeight;
    }

    /**
     * オーバーレイの Y オフセットを取得する。
     */
    public float getOverlayOffsetY() {
        return overlayOffsetY;
    }

    /**
     * オーバーレイの X オフセットを取得する。
     */
    public float getOverlayOffsetX() {
        return overlayOffsetX;
    }


    /**
     * 背景とオーバーレイを解除する。
     */
    @Override
    public void dispose() {
        setBackground(null);
        setOverlay(null);
    }

    /**
     * アクタのオーバーレイをセットする。
     * @param overlay オーバーレイ。
     */
    public void setOverlay(MeasuredDrawable overlay) {
        this.overlay = overlay;
        // Content size follows the overlay's minimum size; null resets it to 0.
        setContentWidth(overlay == null ? 0.0f : overlay.getMinWidth());
        setContentHeight(overlay == null ? 0.0f : overlay.getMinHeight());
    }

    /**
     * フラグ 1（中央）と 4 に応じた X 方向の移動量を算出する。
     * @param flags 配置指定フラグ。
     * @param w 幅（ピクセル単位）。
     * @return 移動量（ピクセル単位）。
     */
    public float alignShiftX(int flags, float w) {
        float y;
        // Bit 1 gives half, bit 4 gives the negative full amount; bit 1 wins if both are set.
        if ((flags & 1) != 0) {
            y = w / 2;
        } else if ((flags & 4) != 0) {
            y = -w;
        } else {
            y = 0;
        }
        return y;
    }


    /**
     * 描画前に呼ばれる。
     */
    protected void onUpdate(float delta) {
        // override this
    }

    /**
     * 各方向の余白を個別に設定する。
     * @param left 左余白。
     * @param top 上余白。
     * @param right 右余白。
     * @param bottom 下余白。
     */
    public void setMargins(float left, float top, float right, float bottom) {
        // Parameter order is left, top, right, bottom; each setter recomputes the size.
        setMarginLeft(left);
        setMarginRight(right);
        setMarginTop(top);
        setMarginBottom(bottom);
    }


    /**
     * ドラッグ イベントを発生させる。
     * @param x 移動量の X 成分（ドラッグ中のタッチ位置の差分）。
     * @param y 移動量の Y 成分（ドラッグ中のタッチ位置の差分）。
     * @param started ドラッグ開始時ならば true。
     * @param released ドラッグの終了状態。
     */
    protected void dispatchDrag(float x, float y,
            boolean started, boolean released) {
        // Any drag cancels a pending inside or outside press, so release fires no touch or click.
        if (isPressed()) {
            setPressed(false);
        }
        if (isPressedOutside()) {
            setPressedOutside(false);
        }

        if (( isDraggableX() || isDraggableY()) && getResizeListener() != null) {

            // Axes that are not draggable report 0; without a draggable axis and a listener,
            // nothing is sent.
            getResizeListener().onResize(isDraggableX() ? x : 0,
                    isDraggableY() ? y : 0,
                    started, released, this);
        }
    }

    /**
     * フラグ 0x10（中央）と 0x20 に応じた Y 方向の補正量を算出する。
     * @param flags 配置指定フラグ。
     * @param w 高さ（ピクセル単位）。
     * @return 補正量（ピクセル単位）。
     */
    public float alignBottom(int flags, float w) {
        float y;
        // Bit 0x10 gives half and bit 0x20 the full amount; 0x10 wins if both are set.
        if ((flags & 0x10) != 0) {
            y = w / 2;
        } else if ((flags & 0x20) != 0) {
            y = w;
        } else {
            y = 0;
        }
        return y;
    }


    /**
     * フラグ 8（中央）と 0x20 に応じた Y 方向の移動量を算出する。
     * @param flags 配置指定フラグ。
     * @param w 高さ（ピクセル単位）。
     * @return 移動量（ピクセル単位）。
     */
    public float alignShiftY(int flags, float w) {
        float x;
        // Bit 8 gives +w/2 and bit 0x20 gives -w/2; bit 8 wins if both are set.
        if ((flags & 8) != 0) {
            x = w / 2;
        } else if ((flags & 0x20) != 0) {
            x = -w / 2;
        } else {
            x = 0;
        }
        return x;
    }

    /**
     * 配置指定フラグを設定する。
     * @param alignment 配置指定フラグ。
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /**
     * ステージを指定する。
     * @param stage ステージ。
     */
    public void setStage(GameHost stage) {
        this.stage = stage;
    }

    /**
     * コンテンツの配置指定フラグを設定する。
     * @param contentAlignment コンテンツの配置指定フラグ。
     */
    public void setContentAlignment(int contentAlignment) {
        this.contentAlignment = contentAlignment;
    }

    /**
     * パディングを設定する。
     * @param paddingLeft 左パディング（ピクセル単位）。
     * @param paddingTop 上パディング（ピクセル単位）。
     */
    public void setPadding(float paddingLeft, float paddingTop) {
        this.padLeft = paddingLeft;
        this.padTop = paddingTop;
    }

    /**
     * レイアウト フラグを設定する。
     * @param layoutDirty フラグ。
     */
    public void setLayoutDirty(boolean layoutDirty) {
        this.layoutDirty = layoutDirty;
    }

    /**
     * Z Index を設定する。
     * @param zIndex Z Index。
     */
    public void setDepth(int zIndex) {
        this.zIndex = zIndex;
    }

    /**
     * X 方向のドラッグ可否を設定する。
     * @param draggable ドラッグ可能ならば true。
     */
    public void setDraggableX(boolean draggable) {
        this.draggableX = draggable;
    }

    /**
     * 指定座標がインスタンスのタッチ領域内にあるかを判定する。
     * @param x X 座標（ピクセル単位）。
     * @param y Y 座標（ピクセル単位）。
     * @return true = 内にある、false = 外にある。
     */
    public boolean hitTest(float x, float y) {
        boolean isPressed;
        // Exactly one of pressed or pressedOutside ends up set, and finishTouch depends on that.
        // Measured where the actor is drawn, offset included.
        if (containsPoint(x, y, getDrawX() + getOffsetX(), getDrawY() + getOffsetY(), getWidth(), getHeight(), getScaleX(), getScaleY())) {
            setPressed(true);
            isPressed = true;
        } else {
            setPressedOutside(true);
            isPressed = false;
        }
        return isPressed;
    }

    /**
     * サイズをセットする。
     */
    public void setSize(float width, float height) {
        // Unlike setPrefWidth or setPrefHeight alone, this also recomputes width and height.
        setPrefWidth(width);
        setPrefHeight(height);
        updateSize();
    }

    /**
     * タッチ通知の間隔をセットする。
     * @param throttleMillis 通知間隔（ミリ秒単位）。
     */
    public void setThrottle(int throttleMillis) {
        this.throttleMillis = throttleMillis;
    }

    /**
     * オーバーレイの配置指定フラグを設定する。
     * @param overlayAlignment オーバーレイの配置指定フラグ。
     */
    public void setOverlayAlignment(int overlayAlignment) {
        this.overlayAlignment = overlayAlignment;
    }


    /**
     * 無効フラグを設定する。
     * @param disabled 無効ならば true。
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }


    /**
     * 選択可能フラグを設定する。
     * @param selectable 選択可能ならば true。
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * タッチ領域外で押下されたかを設定する。
     * @param pressedOutside 領域外で押下されたならば true。
     */
    public void setPressedOutside(boolean pressedOutside) {
        this.pressedOutside = pressedOutside;
    }

    /**
     * Y 方向のドラッグ可否を設定する。
     * @param draggable ドラッグ可能ならば true。
     */
    public void setDraggableY(boolean draggable) {
        this.draggableY = draggable;
    }

    /**
     * 左余白を設定する。
     * @param marginLeft 左余白。
     */
    public void setMarginLeft(float marginLeft) {
        // Every margin setter recomputes width and height immediately.
        this.marginLeft = marginLeft;
        updateSize();
    }

    /**
     * 上余白を設定する。
     * @param marginTop 上余白。
     */
    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
        updateSize();
    }

    /**
     * オフセットをリセットする。
     */
    public void resetLayout() {
        setOffsetX(0);
        setOffsetY(0);
    }

    /**
     * 右余白を設定する。
     * @param marginRight 右余白。
     */
    public void setMarginRight(float marginRight) {
        this.marginRight = marginRight;
        updateSize();
    }

    /**
     * 左パディングを取得する。
     */
    public float getPadLeft() {
        return padLeft;
    }

    /**
     * 下余白を設定する。
     * @param marginBottom 下余白。
     */
    public void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
        updateSize();
    }

    /**
     * 上パディングを取得する。
     */
    public float getPadTop() {
        return padTop;
    }

    /**
     * 各方向の余白を設定する。
     * @param value 余白。
     */
    public void setMargins(float value) {
        setMarginLeft(value);
        setMarginRight(value);
        setMarginTop(value);
        setMarginBottom(value);
    }

    /**
     * コンテンツの幅を設定する。
     */
    public void setPrefWidth(float prefWidth) {
        // Does not update width; call updateSize or setSize afterwards.
        this.prefWidth = prefWidth;
    }


    /**
     * 押下状態を取得する。
     * @return 押下状態。
     */
    protected boolean isPressed() {
        return pressed;
    }

    /**
     * 倍率を加味した幅を取得する。
     */
    public float getPrefWidthTotal() {
        return getWidth() * getScaleX();
    }

    /**
     * コンテンツの高さを設定する。
     * @param prefHeight コンテンツの高さ。
     */
    public void setPrefHeight(float prefHeight) {
        this.prefHeight = prefHeight;
    }

    /**
     * 倍率を加味した高さを取得する。
     */
    public float getPrefHeightTotal() {
        return getHeight() * getScaleY();
    }


    /**
     * 最小幅を設定する。
     * @param minWidth 最小幅。
     */
    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }

    /**
     * タッチ処理を完了する。
     */
    public void finishTouch() {
        // A press inside goes to the throttled touch listener, a press outside to the click
        // listener; both flags are cleared afterwards.
        if (isPressed()) {
            notifyListener();
        } else if (isPressedOutside()) {
            if (getClickListener() != null) {
                getClickListener().onClick(this);
            }
        }
        setPressed(false);
        setPressedOutside(false);
    }

    /**
     * 最小高さを設定する。
     * @param minHeight 最小高さ。
     */
    public void setMinHeight(float minHeight) {
        this.minHeight = minHeight;
    }


    /**
     * オフセット X を設定する。
     * @param offsetX オフセットの X 成分。
     */
    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }


    /**
     * 配置指定フラグを取得する。
     */
    public int getAlignment() {
        return alignment;
    }

    /**
     * オフセット Y を設定する。
     * @param offsetY オフセットの Y 成分。
     */
    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * オーバーレイの幅を設定する。
     * @param width オーバーレイの幅。
     */
    public void setContentWidth(float width) {
        this.contentWidth = width;
    }

    /**
     * オーバーレイの高さを設定する。
     * @param height オーバーレイの高さ。
     */
    public void setContentHeight(float height) {
        this.contentHeight = height;
    }


    /**
     * {@inheritDoc}
     * 最小幅を下回らない。
     */
    @Override
    public float getWidth() {
        return Math.max(super.getWidth(), getMinWidth());
    }

    /**
     * オーバーレイの Y オフセットを設定する。
     * @param overlayOffsetY Y オフセット。
     */
    public void setOverlayOffsetY(float overlayOffsetY) {
        this.overlayOffsetY = overlayOffsetY;
    }

    public void setOverlayOffsetX(float overlayOffsetX) {
        this.overlayOffsetX = overlayOffsetX;
    }

    /**
     * 画面サイズの変更後に配置をやり直す。派生クラスで上書きする。
     * @param host ステージ。
     */
    public void layout(GameHost host) {
        // override this
    }

    /**
     * setWidth / setHeight で与えた大きさ（余白を除く）を推奨サイズとして取り込み、幅と高さを更新する。
     * updateSize だけでは推奨サイズ 0 から計算し直し、与えた大きさが消える。
     */
    public void pack() {
        setPrefWidth(super.getWidth() - getMarginLeft() - getMarginRight());
        setPrefHeight(super.getHeight() - getMarginTop() - getMarginBottom());
        updateSize();
    }

}
