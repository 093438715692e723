/*
 * Immutable section header for a QMUI sectioned list, identified only by its text.
 */
package hbr.eshop.kobe.model;

import com.qmuiteam.qmui.widget.section.QMUISection;

/**
 * 分组头部的数据模型对象
 *
 */
public class MessageSectionHeader implements QMUISection.Model<MessageSectionHeader> {
    private final String text;

    public MessageSectionHeader(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public MessageSectionHeader cloneForDiff() {
        // Gives the diff a copy; text is final, so a new instance with the same text is enough.
        return new MessageSectionHeader(getText());
    }

    @Override
    public boolean isSameItem(MessageSectionHeader other) {
        // Two headers match when both texts are null or equal; isSameContent always returns true,
        // so content is never reported as changed.
        return this.text == other.text || (this.text != null && this.text.equals(other.text));
    }

    @Override
    public boolean isSameContent(MessageSectionHeader other) {
        return true;
    }
}
