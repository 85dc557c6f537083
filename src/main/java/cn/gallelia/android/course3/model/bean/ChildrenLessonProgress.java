/*
 * Holds two small nested data classes for lesson progress. ClProgressElement is one item with a
 * component id, thumbnail, lock and current flags, a type and two position indices. ClTitle holds
 * a single title string. Neither implements Serializable, unlike the other beans in this package,
 * so neither can pass through Java serialization as it stands.
 */
package cn.gallelia.android.course3.model.bean;

public class ChildrenLessonProgress {

    public static class ClProgressElement {

        private long componentId;
        private String thumbnail;
        private boolean isLock;
        private int type;
        private boolean isCurrent;
        private int modelIndex;
        private int elementIndex;

        /**
         * The parameter id is stored as componentId. Arguments must follow this exact order. Two
         * booleans and three ints sit side by side, so swapping isLock and isCurrent, or
         * modelIndex and elementIndex, still compiles.
         */
        public ClProgressElement(long id, String thumbnail, boolean isLock, int type, boolean isCurrent, int modelIndex, int elementIndex) {
            this.componentId = id;
            this.thumbnail = thumbnail;
            this.isLock = isLock;
            this.type = type;
            this.isCurrent = isCurrent;
            this.modelIndex = modelIndex;
            this.elementIndex = elementIndex;
        }

        /**
         * Leaves thumbnail null, both flags false and all numbers 0, for callers that fill fields
         * through the setters.
         */
        public ClProgressElement() {
        }

        public long getComponentId() {
            return componentId;
        }

        public int getElementIndex() {
            return elementIndex;
        }

        public int getModelIndex() {
            return modelIndex;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public int getType() {
            return type;
        }

        public boolean isCurrent() {
            return isCurrent;
        }

        public boolean isLock() {
            return isLock;
        }

        public void setComponentId(long id) {
            this.componentId = id;
        }

        /**
         * The setters drop the "is" prefix of the fields, while the getters are isCurrent() and
         * isLock().
         */
        public void setCurrent(boolean current) {
            isCurrent = current;
        }

        public void setElementIndex(int elementIndex) {
            this.elementIndex = elementIndex;
        }

        public void setLock(boolean lock) {
            isLock = lock;
        }

        public void setModelIndex(int modelIndex) {
            this.modelIndex = modelIndex;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class ClTitle {

        private String title;

        /**
         * The no-arg constructor leaves title null. The one-argument constructor further down sets
         * it directly.
         */
        public ClTitle() {
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public ClTitle(String title) {
            this.title = title;
        }
    }
}
