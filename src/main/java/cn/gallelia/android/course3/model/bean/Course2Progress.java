/*
 * Wraps course progress in two parts. EntityBean identifies the record by id, CourseId and
 * lessonId. ConfBean holds boolean stage flags plus lists of learned block and exam ids. None of
 * these classes implements Serializable. Until set, the flags are false and the nested beans null.
 */
package cn.gallelia.android.course3.model.bean;

import java.util.List;

public class Course2Progress {

    private EntityBean entity;

    private ConfBean conf;

    public ConfBean getConf() {
        return conf;
    }

    public EntityBean getEntity() {
        return entity;
    }

    public void setConf(ConfBean conf) {
        this.conf = conf;
    }

    public void setEntity(EntityBean entity) {
        this.entity = entity;
    }

    public static class EntityBean {

        /**
         * The field is spelled CourseId with a capital C, while its accessors are getCourseId and
         * setCourseId. Through the accessors the property name decapitalizes to courseId.
         */
        private long CourseId;
        private long id;
        private long lessonId;

        public long getCourseId() {
            return CourseId;
        }

        public long getId() {
            return id;
        }

        public long getLessonId() {
            return lessonId;
        }

        public void setCourseId(long CourseId) {
            this.CourseId = CourseId;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setLessonId(long lessonId) {
            this.lessonId = lessonId;
        }

    }

    public static class ConfBean {

        /**
         * examsLearned and blocksLearned each wrap a single id list in its own bean. Reading the
         * ids needs a null check at each level, as in conf.getExamsLearned().getExamIds().
         */
        private ExamsLearnedBean examsLearned;

        private BlocksLearnedBean blocksLearned;

        /**
         * Six independent flags. Nothing here enforces any relation between them, such as
         * finishFlag implying endFlag.
         */
        private boolean briefEndFlag;

        private boolean endFlag;

        private boolean previewFlag;

        private boolean finishFlag;

        private boolean courseWareFlag;  //微课标志位

        private boolean reviewFlag; //复习标志位

        public BlocksLearnedBean getBlocksLearned() {
            return blocksLearned;
        }

        public ExamsLearnedBean getExamsLearned() {
            return examsLearned;
        }

        public boolean isBriefEndFlag() {
            return briefEndFlag;
        }

        public boolean isCourseWareFlag() {
            return courseWareFlag;
        }

        public boolean isEndFlag() {
            return endFlag;
        }

        public boolean isFinishFlag() {
            return finishFlag;
        }

        public boolean isPreviewFlag() {
            return previewFlag;
        }

        public boolean isReviewFlag() {
            return reviewFlag;
        }

        public void setBlocksLearned(BlocksLearnedBean blocksLearned) {
            this.blocksLearned = blocksLearned;
        }

        public void setBriefEndFlag(boolean briefEndFlag) {
            this.briefEndFlag = briefEndFlag;
        }

        public void setCourseWareFlag(boolean courseWareFlag) {
            this.courseWareFlag = courseWareFlag;
        }

        public void setEndFlag(boolean endFlag) {
            this.endFlag = endFlag;
        }

        public void setExamsLearned(ExamsLearnedBean examsLearned) {
            this.examsLearned = examsLearned;
        }

        public void setFinishFlag(boolean finishFlag) {
            this.finishFlag = finishFlag;
        }

        public void setPreviewFlag(boolean previewFlag) {
            this.previewFlag = previewFlag;
        }

        public void setReviewFlag(boolean reviewFlag) {
            this.reviewFlag = reviewFlag;
        }

        public static class BlocksLearnedBean {
            /**
             * Ids are boxed Integer values. So blockIds.contains(5) boxes to Integer and can
             * match, while contains(5L) boxes to Long and never does.
             */
            private List<Integer> blockIds;

            public List<Integer> getBlockIds() {
                return blockIds;
            }

            public void setBlockIds(List<Integer> blockIds) {
                this.blockIds = blockIds;
            }
        }

        public static class ExamsLearnedBean {
            private List<Integer> examIds;

            public List<Integer> getExamIds() {
                return examIds;
            }

            public void setExamIds(List<Integer> examIds) {
                this.examIds = examIds;
            }
        }
    }

}
