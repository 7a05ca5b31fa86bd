/*
 * Builds a native text view or button from a creation message the container accepts and records it
 * under the payload's id. An editable message yields a TextViewAd configured from the message's
 * position, size, font, colours, text and alignment. Ten handlers are passed to i_2.a under
 * "TextView.*" keys and kept in the parent container's s list, and the keys go into t. Otherwise a
 * ButtonAd is built, using the device's default button style when "button" is true. Each view goes
 * into g and into d or b by kind, f records TRUE for text or FALSE for buttons, and the view is
 * offered to the measurement session as an obstruction.
 */
package app.view.bridge;

import android.graphics.Typeface;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Objects;

public class ViewCreator implements MessageListener {
    public final com.adcolony.sdk.k_2 container;

    public ViewCreator(com.adcolony.sdk.k_2 container) {
        this.container = container;
    }

    @Override
    public void onMessage(com.adcolony.sdk.q_2 message) {
        if (this.container.b(message)) {
            com.adcolony.sdk.k_2 target = this.container;
            Objects.requireNonNull(target);
            com.adcolony.sdk.d1_2 payload = message.b_4;
            int viewId = com.adcolony.sdk.c1_2.r(payload, "id");
            TextView view;
            // Only the "editable" flag selects a text view; the "button" flag is read only when
            // "editable" is false.
            if (com.adcolony.sdk.c1_2.l(payload, "editable")) {
                TextViewAd textViewAd = new TextViewAd(target.y, message, viewId, target);
                view = textViewAd;
                // Configuration is read from textViewAd.creationMessage rather than from the local
                // payload.
                com.adcolony.sdk.d1_2 info = textViewAd.creationMessage.b_4;
                textViewAd.adSessionId = info.o("ad_session_id");
                textViewAd.viewX = com.adcolony.sdk.c1_2.r(info, "x");
                textViewAd.viewY = com.adcolony.sdk.c1_2.r(info, "y");
                textViewAd.viewWidth = com.adcolony.sdk.c1_2.r(info, "width");
                textViewAd.viewHeight = com.adcolony.sdk.c1_2.r(info, "height");
                textViewAd.fontFamily = com.adcolony.sdk.c1_2.r(info, "font_family");
                textViewAd.fontStyle = com.adcolony.sdk.c1_2.r(info, "font_style");
                textViewAd.fontSize = com.adcolony.sdk.c1_2.r(info, "font_size");
                textViewAd.backgroundColor = info.o("background_color");
                textViewAd.fontColor = info.o("font_color");
                textViewAd.textContent = info.o("text");
                textViewAd.alignX = com.adcolony.sdk.c1_2.r(info, "align_x");
                textViewAd.alignY = com.adcolony.sdk.c1_2.r(info, "align_y");
                // 4 equals View.INVISIBLE, so the text view is attached hidden.
                textViewAd.setVisibility(4);
                // Size comes straight from width and height, and position becomes left and top
                // margins; with gravity 0, FrameLayout places the child from the top-left corner,
                // so x=10 and y=20 give margins (10, 20, 0, 0).
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(textViewAd.viewWidth, textViewAd.viewHeight);
                layoutParams.setMargins(textViewAd.viewX, textViewAd.viewY, 0, 0);
                layoutParams.gravity = 0;
                // The view is added to textViewAd.parentContainer, while the id maps updated at
                // the end belong to target.
                textViewAd.parentContainer.addView(view, layoutParams);
                // Family codes 0 to 3 map to DEFAULT, SERIF, SANS_SERIF and MONOSPACE; any other
                // value keeps the TextView's current typeface.
                int family = textViewAd.fontFamily;
                if (family == 0) {
                    textViewAd.setTypeface(Typeface.DEFAULT);
                } else if (family == 1) {
                    textViewAd.setTypeface(Typeface.SERIF);
                } else if (family == 2) {
                    textViewAd.setTypeface(Typeface.SANS_SERIF);
                } else if (family == 3) {
                    textViewAd.setTypeface(Typeface.MONOSPACE);
                }
                // Style codes 0 to 3 match Typeface.NORMAL, BOLD, ITALIC and BOLD_ITALIC and are
                // applied to the family chosen above; other values change nothing.
                int style = textViewAd.fontStyle;
                if (style == 0) {
                    textViewAd.setTypeface(textViewAd.getTypeface(), 0);
                } else if (style == 1) {
                    textViewAd.setTypeface(textViewAd.getTypeface(), 1);
                } else if (style == 2) {
                    textViewAd.setTypeface(textViewAd.getTypeface(), 2);
                } else if (style == 3) {
                    textViewAd.setTypeface(textViewAd.getTypeface(), 3);
                }
                textViewAd.setText(textViewAd.textContent);
                // The one-argument setTextSize treats font_size as scaled pixels.
                textViewAd.setTextSize(textViewAd.fontSize);
                // alignmentGravity is called with true for align_x and with false for align_y, and
                // the two results are OR-ed into a single gravity.
                textViewAd.setGravity(textViewAd.alignmentGravity(true, textViewAd.alignX) | textViewAd.alignmentGravity(false, textViewAd.alignY));
                // An empty colour string skips the call and keeps the default; a non-empty string
                // is turned into a colour int by t0_2.B.
                if (!textViewAd.backgroundColor.equals("")) {
                    textViewAd.setBackgroundColor(com.adcolony.sdk.t0_2.B(textViewAd.backgroundColor));
                }
                if (!textViewAd.fontColor.equals("")) {
                    textViewAd.setTextColor(com.adcolony.sdk.t0_2.B(textViewAd.fontColor));
                }
                // Each handler is built on textViewAd, passed to i_2.a under its key and appended
                // to parentContainer.s, and every key is then added to parentContainer.t. A new
                // handler needs all of these steps to stay consistent with the others.
                ArrayList<MessageListener> listeners1 = textViewAd.parentContainer.s;
                TextVisibleHandler visibleHandler = new TextVisibleHandler(textViewAd);
                com.adcolony.sdk.i_2.a("TextView.set_visible", visibleHandler);
                listeners1.add(visibleHandler);
                ArrayList<MessageListener> listeners2 = textViewAd.parentContainer.s;
                TextBoundsHandler boundsHandler = new TextBoundsHandler(textViewAd);
                com.adcolony.sdk.i_2.a("TextView.set_bounds", boundsHandler);
                listeners2.add(boundsHandler);
                ArrayList<MessageListener> listeners3 = textViewAd.parentContainer.s;
                TextFontColorHandler fontColorHandler = new TextFontColorHandler(textViewAd);
                com.adcolony.sdk.i_2.a("TextView.set_font_color", fontColorHandler);
                listeners3.add(fontColorHandler);
                ArrayList<MessageListener> listeners4 = textViewAd.parentContainer.s;
                TextBackgroundColorHandler backgroundColorHandler = new TextBackgroundColorHandler(textViewAd);
                com.adcolony.sdk.i_2.a("TextView.set_background_color", backgroundColorHandler);
                listeners4.add(backgroundColorHandler);
                ArrayList<MessageListener> listeners5 = textViewAd.parentContainer.s;
                TextTypefaceHandler typefaceHandler = new TextTypefaceHandler(textViewAd);
                com.adcolony.sdk.i_2.a("TextView.set_typeface", typefaceHandler);
                listeners5.add(typefaceHandler);
                ArrayList<MessageListener> listeners6 = textViewAd.parentContainer.s;
                TextFontSizeHandler fontSizeHandler = new TextFontSizeHandler(textViewAd);
                com.adcolony.sdk.i_2.a("TextView.set_font_size", fontSizeHandler);
                listeners6.add(fontSizeHandler);
                ArrayList<MessageListener> listeners7 = textViewAd.parentContainer.s;
                TextFontStyleHandler fontStyleHandler = new TextFontStyleHandler(textViewAd);
                com.adcolony.sdk.i_2.a("TextView.set_font_style", fontStyleHandler);
                listeners7.add(fontStyleHandler);
                ArrayList<MessageListener> listeners8 = textViewAd.parentContainer.s;
                TextGetTextHandler getTextHandler = new TextGetTextHandler(textViewAd);
                com.adcolony.sdk.i_2.a("TextView.get_text", getTextHandler);
                listeners8.add(getTextHandler);
                ArrayList<MessageListener> listeners9 = textViewAd.parentContainer.s;
                TextSetTextHandler setTextHandler = new TextSetTextHandler(textViewAd);
                com.adcolony.sdk.i_2.a("TextView.set_text", setTextHandler);
                listeners9.add(setTextHandler);
                ArrayList<MessageListener> listeners10 = textViewAd.parentContainer.s;
                TextAlignHandler alignHandler = new TextAlignHandler(textViewAd);
                com.adcolony.sdk.i_2.a("TextView.align", alignHandler);
                listeners10.add(alignHandler);
                textViewAd.parentContainer.t.add("TextView.set_visible");
                textViewAd.parentContainer.t.add("TextView.set_bounds");
                textViewAd.parentContainer.t.add("TextView.set_font_color");
                textViewAd.parentContainer.t.add("TextView.set_background_color");
                textViewAd.parentContainer.t.add("TextView.set_typeface");
                textViewAd.parentContainer.t.add("TextView.set_font_size");
                textViewAd.parentContainer.t.add("TextView.set_font_style");
                textViewAd.parentContainer.t.add("TextView.get_text");
                textViewAd.parentContainer.t.add("TextView.set_text");
                textViewAd.parentContainer.t.add("TextView.align");
                // The text view is stored in d and g under the same id, and f gets TRUE so that
                // removal by id looks in d rather than b.
                target.d.put(viewId, textViewAd);
                target.g.put(viewId, view);
                target.f.put(viewId, Boolean.TRUE);
            } else if (!com.adcolony.sdk.c1_2.l(payload, "button")) {
                ButtonAd buttonAd = new ButtonAd(target.y, message, viewId, target);
                view = buttonAd;
                buttonAd.configure();
                target.b.put(viewId, buttonAd);
                target.g.put(viewId, view);
                target.f.put(viewId, Boolean.FALSE);
            } else {
                ButtonAd buttonAd = new ButtonAd(target.y, android.R.style.Widget_DeviceDefault_Button, message, viewId, target);
                buttonAd.configure();
                target.b.put(viewId, buttonAd);
                target.g.put(viewId, buttonAd);
                target.f.put(viewId, Boolean.FALSE);
                view = buttonAd;
            }
            // Every branch assigns view, so any kind of view reaches this step; registration
            // happens only when target.x is set, and a RuntimeException from addObstruction is
            // swallowed so creation still completes.
            obstruction.ObstructionPurpose purpose = obstruction.ObstructionPurpose.OTHER;
            measurement.MeasurementSession session = target.x;
            if (session != null) {
                try {
                    session.addObstruction(view, purpose, null);
                } catch (RuntimeException ignored) {
                }
            }
        }
    }
}
