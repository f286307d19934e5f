package com.lanmezo.graphik

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * Every focus property starts at zero, so with no attributes the hole has zero height and nothing
 * is cleared.
 */
private const val DefaultValue = 0.0f

/**
 * A view that punches a hole in the center of whatever is drawn behind it:
 * a solid color with a hole in the center.
 */
class MaskView : View {

    /**
     * A hole in the middle of the screen.
     * The view has a rectangular shape, and the hole has a rectangular shape in the middle.
     */
    private lateinit var focusRect: RectF
    /**
     * It is used to "punch" a hole inside a solid background.
     * A paint object's Xfermode is set to the PorterDuff.Mode.CLEAR.
     */
    private var focusPaint: Paint = Paint()
    /**
     * A path that represents a hole in the center of the View.
     */
    private var focusPath: Path = Path()
    /**
     * Used to calculate the hole height proportionally.
     */
    public var focusRatio: Float = DefaultValue
        set(value) {
            // Rebuild the path on every change so the next draw uses the new geometry rather than
            // the last measured one.
            field = value
            redrawFocusPath()
            invalidate()
        }
    /**
     * Margins for the hole.
     */
    public var focusMarginWidth: Float = DefaultValue
        set(value) {
            field = value
            redrawFocusPath()
            invalidate()
        }

    public var focusMarginHeight: Float = DefaultValue
        set(value) {
            field = value
            redrawFocusPath()
            invalidate()
        }

    public var focusCornerRadius: Float = DefaultValue
        set(value) {
            field = value
            redrawFocusPath()
            invalidate()
        }

    /**
     * Divides by measuredWidth, so before the first measure this is a division by zero and yields
     * NaN or infinity.
     */
    public val focusWidthPercent: Float
        get() = focusWidth / measuredWidth

    public val focusHeightPercent: Float
        get() = focusHeight / measuredHeight

    constructor(context: Context?) : this(context, null, 0)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Each assignment runs its setter, which rebuilds the path while the view is still
        // unmeasured; onMeasure rebuilds it again with real sizes.
        context?.theme?.obtainStyledAttributes(attrs, R.styleable.MaskView, 0, 0)?.apply {
            focusRatio = getFloat(R.styleable.MaskView_focusRatio, DefaultValue)
            focusMarginWidth = getDimension(R.styleable.MaskView_focusMarginWidth, DefaultValue)
            focusMarginHeight = getDimension(R.styleable.MaskView_focusMarginHeight, DefaultValue)
            focusCornerRadius = getDimension(R.styleable.MaskView_focusCornerRadius, DefaultValue)
        }
        // CLEAR zeroes the pixels under the path, turning whatever super.onDraw painted there
        // transparent.
        focusPaint = Paint()
        focusPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Drawn after super.onDraw so the hole is cut out of the background that was just painted.
        canvas?.drawPath(focusPath, focusPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The hole depends on measured size, so it is recomputed after every measure pass.
        redrawFocusPath()
    }

    /**
     * The width of the hole in the center of the displayed view.
     */
    private val focusWidth: Float
        get() = measuredWidth - 2 * focusMarginWidth

    /**
     * The height of the hole in the center of the displayed view.
     */
    private val focusHeight: Float
        get() {
            // Height scales from the shorter side, e.g. 1080x1920 with margin 40 and ratio 0.5
            // gives (1080 - 80) * 0.5 = 500.
            val minSide = min(measuredWidth, measuredHeight)
            return (minSide - 2 * focusMarginHeight) * focusRatio
        }

    /**
     * Centers the hole within the measured width and height.
     */
    private fun calculateFocusRect() {
        // Offsets are half the leftover space, e.g. width 1080 and hole 1000 gives left 40 and
        // right 1040.
        val left = (measuredWidth - focusWidth) / 2
        val top = (measuredHeight - focusHeight) / 2
        val focusRect = RectF(left, top, measuredWidth - left, measuredHeight - top)
        this.focusRect = focusRect
    }

    private fun redrawFocusPath() {
        calculateFocusRect()
        val path = Path().also {
            it.addRoundRect(focusRect, focusCornerRadius, focusCornerRadius, Path.Direction.CW)
        }
        focusPath = path
    }
}
