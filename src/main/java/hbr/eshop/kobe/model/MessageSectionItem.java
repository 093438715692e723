/*
 * Immutable row model for a QMUI sectioned list, identified only by its text.
 */
package hbr.eshop.kobe.model;

import com.qmuiteam.qmui.widget.section.QMUISection;

/**
 * 分组中每一项Item的数据模型对象
 *
 */
public class MessageSectionItem implements QMUISection.Model<MessageSectionItem> {
    private final String text;

    public MessageSectionItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public MessageSectionItem cloneForDiff() {
        // Gives the diff a copy; text is final, so a new instance with the same text suffices.
        return new MessageSectionItem(getText());
    }

    @Override
    public boolean isSameItem(MessageSectionItem other) {
        // Items match when both texts are null or equal; isSameContent always returns true, so a
        // matched item never counts as changed.
        return this.text == other.text || (this.text != null && this.text.equals(other.text));
    }

    @Override
    public boolean isSameContent(MessageSectionItem other) {
        return true;
    }
}
