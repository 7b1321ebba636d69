// Stand-in for q.rorbin.verticaltablayout.widget.ITabView (the VerticalTabLayout library), which is
// not served in a form that fits androidx. Only the members the app calls, written from its callers.
package q.rorbin.verticaltablayout.widget;

/**
 * Holds the tab title description.
 */
public interface ITabView {

    /**
     * A tab's title text and its colours when checked and when not.
     */
    class TabTitle {
        private String content;
        private int colorSelected;
        private int colorNormal;

        public String getContent() {
            return content;
        }

        public int getColorSelected() {
            return colorSelected;
        }

        public int getColorNormal() {
            return colorNormal;
        }

        public static class Builder {
            private final TabTitle title = new TabTitle();

            public Builder setContent(String content) {
                title.content = content;
                return this;
            }

            public Builder setTextColor(int colorSelected, int colorNormal) {
                title.colorSelected = colorSelected;
                title.colorNormal = colorNormal;
                return this;
            }

            public TabTitle build() {
                return title;
            }
        }
    }
}
