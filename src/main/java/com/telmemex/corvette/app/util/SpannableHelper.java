/*
 * Builds styled text piece by piece. A Builder holds one pending text plus pending style fields.
 * Both append and build call applySpans, which adds the pending text to the end of a
 * SpannableStringBuilder, attaches one span over just that range for each style that is set, and
 * then resets that style. So styles set after newBuilder or append apply to the text given in that
 * call. For example, newBuilder("a"), then setForegroundColor(red), append("b"), build() gives ab
 * with only a in red.
 */
package com.telmemex.corvette.app.util;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import com.telmemex.corvette.app.CorvetteApp;
import com.telmemex.corvette.app.view.span.CenteredImageSpan;

public class SpannableHelper {

    /**
     * 获取一个 newSpanned
     */
    public static Builder newBuilder(CharSequence text) {
        // Each call creates a separate Builder with its own buffer; a null text is treated as
        // empty.
        return new Builder(text);
    }

    public static class Builder {
        //公用属性
        private CharSequence text;
        private int flags;

        /**
         * Field initializers run before this body, so unsetColor already holds its value when it
         * is copied into the three colors; -1 marks the two float styles as unset.
         */
        private Builder(CharSequence text) {
            this.text = text == null ? "" : text;
            // By default, a span does not grow when text is inserted at either of its edges;
            // applySpans restores this default after every piece.
            this.flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            spanned = new SpannableStringBuilder();

            foregroundColor = unsetColor;
            backgroundColor = unsetColor;
            quoteColor = unsetColor;
            // A caller value of exactly -1 for either float is treated as unset and skipped.
            relativeSize = -1f;
            scaleX = -1f;
        }

        /**
         * 设置文字前景色
         */
        private int foregroundColor;

        /**
         * The color applies to the text given most recently, when the next append or build runs.
         */
        public Builder setForegroundColor(@ColorInt int foregroundColor) {
            this.foregroundColor = foregroundColor;
            return this;
        }

        /**
         * 设置背景色
         */
        private int backgroundColor;

        /**
         * 首行和剩余行的缩进
         */
        private boolean hasLeadingMargin;
        /**
         * These are the pixel indents for the first line and the following lines; they are read
         * only while hasLeadingMargin is true.
         */
        private int leadingFirst;
        private int leadingRest;

        /**
         * 设置引语竖线颜色
         */
        private int quoteColor;

        /**
         * 设置行首标记圆点 bullet
         */
        private boolean hasBullet;
        /**
         * These are the bullet gap in pixels and the bullet color; they are read only while
         * hasBullet is true.
         */
        private int bulletGap;
        private int bulletColor;

        /**
         * 设置 relative size
         */
        private float relativeSize;

        /**
         * 设置 scale X
         */
        private float scaleX;

        /**
         * 设置是否添加删除中划线
         */
        private boolean hasStrike;

        /**
         * 设置是否添加下划线
         */
        private boolean hasUnderline;

        /**
         * 设置是否添加上标样式
         */
        private boolean hasSuperscript;

        /**
         * 设置是否添加下标样式
         */
        private boolean hasSubscript;

        /**
         * 设置粗体
         */
        private boolean hasBold;

        /**
         * 设置斜体
         */
        private boolean hasItalic;

        /**
         * 同时设置粗体和斜体
         */
        private boolean hasBoldItalic;

        /**
         * 设置是否设置 typeface
         */
        private String typeface;

        /**
         * 设置文字对齐方式
         */
        private Layout.Alignment alignment;

        /**
         * 设置是否添加图片
         */
        private boolean hasBitmapImage;
        /**
         * These are the image sources; at most one is used per piece, checked in the order bitmap,
         * drawable, uri, resource.
         */
        private Bitmap bitmap;
        private boolean hasDrawableImage;
        private Drawable drawable;
        private boolean hasUri;
        private Uri uri;
        private boolean hasResImage;
        /**
         * When true, the resource image uses CenteredImageSpan instead of ImageSpan; applySpans
         * does not reset this field, so it stays in force for later pieces.
         */
        private boolean customImage;
        private int imageResId;

        /**
         * 设置添加点击事件
         */
        private ClickableSpan clickSpan;

        /**
         * 设置链接
         */
        private String url;

        /**
         * 设置是否设置 blur mask filter
         */
        private boolean hasBlur;
        /**
         * These are the radius and style for the BlurMaskFilter; they are read only while hasBlur
         * is true.
         */
        private float blurRadius;
        private BlurMaskFilter.Blur blurStyle;

        /**
         * This buffer collects every piece; each piece's spans cover only that piece's own range.
         */
        private SpannableStringBuilder spanned;
        /**
         * This value means no color, so a color setter given exactly this ARGB value adds no span.
         */
        private int unsetColor = 0x12000000;

        /**
         * 应用当前样式后追加新的文字
         */
        public Builder append(CharSequence text) {
            // The pending styles are applied to the previous text first, and only then does the
            // new text become the pending piece.
            applySpans();
            this.text = text == null ? "" : text;
            return this;
        }

        public SpannableStringBuilder build() {
            // The same buffer object is returned and kept, so a later append or build on this
            // Builder also changes the returned value.
            applySpans();
            return spanned;
        }

        private void applySpans() {
            // range
            int start = spanned.length();
            spanned.append(text);
            int end = spanned.length();

            // Each block attaches its span once and then resets its field to unset, so styles do
            // not carry over to the next piece.
            if (foregroundColor != unsetColor) {
                spanned.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flags);
                foregroundColor = unsetColor;
            }
            if (backgroundColor != unsetColor) {
                spanned.setSpan(new BackgroundColorSpan(backgroundColor), start, end, flags);
                backgroundColor = unsetColor;
            }
            if (hasLeadingMargin) {
                spanned.setSpan(new LeadingMarginSpan.Standard(leadingFirst, leadingRest), start, end, flags);
                hasLeadingMargin = false;
            }
            if (quoteColor != unsetColor) {
                // Unlike most of the other spans, the quote and bullet spans pass 0 as their flags
                // instead of the flags field.
                spanned.setSpan(new QuoteSpan(quoteColor), start, end, 0);
                quoteColor = unsetColor;
            }
            if (hasBullet) {
                spanned.setSpan(new BulletSpan(bulletGap, bulletColor), start, end, 0);
                hasBullet = false;
            }
            if (relativeSize != -1f) {
                spanned.setSpan(new RelativeSizeSpan(relativeSize), start, end, flags);
                relativeSize = -1f;
            }
            if (scaleX != -1f) {
                spanned.setSpan(new ScaleXSpan(scaleX), start, end, flags);
                scaleX = -1f;
            }
            if (hasStrike) {
                spanned.setSpan(new StrikethroughSpan(), start, end, flags);
                hasStrike = false;
            }
            if (hasUnderline) {
                spanned.setSpan(new UnderlineSpan(), start, end, flags);
                hasUnderline = false;
            }
            if (hasSuperscript) {
                spanned.setSpan(new SuperscriptSpan(), start, end, flags);
                hasSuperscript = false;
            }
            if (hasSubscript) {
                spanned.setSpan(new SubscriptSpan(), start, end, flags);
                hasSubscript = false;
            }
            // Bold, italic and bold-italic each add a separate StyleSpan, so more than one can
            // cover the same range.
            if (hasBold) {
                spanned.setSpan(new StyleSpan(Typeface.BOLD), start, end, flags);
                hasBold = false;
            }
            if (hasItalic) {
                spanned.setSpan(new StyleSpan(Typeface.ITALIC), start, end, flags);
                hasItalic = false;
            }
            if (hasBoldItalic) {
                spanned.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, flags);
                hasBoldItalic = false;
            }
            if (typeface != null) {
                spanned.setSpan(new TypefaceSpan(typeface), start, end, flags);
                typeface = null;
            }
            if (alignment != null) {
                spanned.setSpan(new AlignmentSpan.Standard(alignment), start, end, flags);
                alignment = null;
            }
            // If several image sources are set, only the first in this order is used and reset;
            // the others stay set and apply to the next piece.
            if (hasBitmapImage || hasDrawableImage || hasUri || hasResImage) {
                if (hasBitmapImage) {
                    // An ImageSpan draws the image in place of the characters it covers, so the
                    // piece's text itself is not shown.
                    spanned.setSpan(new ImageSpan(CorvetteApp.getInstance(), bitmap), start, end, flags);
                    bitmap = null;
                    hasBitmapImage = false;
                } else if (hasDrawableImage) {
                    spanned.setSpan(new ImageSpan(drawable), start, end, flags);
                    drawable = null;
                    hasDrawableImage = false;
                } else if (hasUri) {
                    spanned.setSpan(new ImageSpan(CorvetteApp.getInstance(), uri), start, end, flags);
                    uri = null;
                    hasUri = false;
                } else if (hasResImage) {
                    if (customImage) {
                        spanned.setSpan(new CenteredImageSpan(CorvetteApp.getInstance(), imageResId), start, end, flags);
                    } else {
                        spanned.setSpan(new ImageSpan(CorvetteApp.getInstance(), imageResId), start, end, flags);
                    }
                    imageResId = 0;
                    hasResImage = false;
                }
            }

            if (clickSpan != null) {
                // The caller's ClickableSpan object itself is attached and then forgotten by the
                // builder.
                spanned.setSpan(clickSpan, start, end, flags);
                clickSpan = null;
            }
            if (url != null) {
                spanned.setSpan(new URLSpan(url), start, end, flags);
                url = null;
            }
            if (hasBlur) {
                spanned.setSpan(new MaskFilterSpan(new BlurMaskFilter(blurRadius, blurStyle)), start, end, flags);
                hasBlur = false;
            }
            // flags goes back to exclusive-exclusive for the next piece, whatever value this piece
            // used.
            flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        }
    }
}
