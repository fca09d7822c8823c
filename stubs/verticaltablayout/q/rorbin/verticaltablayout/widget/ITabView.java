// Stand-in replacement for VerticalTabLayout (q.rorbin.verticaltablayout), written for this project.
package q.rorbin.verticaltablayout.widget;

/** Tab description types. */
public interface ITabView {
    /** Text and text colours (selected and normal) and size of one tab. */
    class TabTitle {
        public final String content;
        public final int colorSelected;
        public final int colorNormal;
        public final int titleTextSize;

        private TabTitle(Builder builder) {
            content = builder.content;
            colorSelected = builder.colorSelected;
            colorNormal = builder.colorNormal;
            titleTextSize = builder.titleTextSize;
        }

        public static class Builder {
            /**
             * This stub's builder has no setContent, so every title it builds has empty text. The
             * library's builder can set the text.
             */
            private String content = "";
            private int colorSelected = 0xFFFF4081;
            private int colorNormal = 0xFF757575;
            private int titleTextSize = 16;

            public Builder setTextColor(int colorSelected, int colorNormal) {
                this.colorSelected = colorSelected;
                this.colorNormal = colorNormal;
                return this;
            }

            public Builder setTextSize(int sizeSp) {
                this.titleTextSize = sizeSp;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }
}
