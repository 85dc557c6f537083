package cn.gallelia.android.course3.model.bean;

public class UserCustom {

    private Parsed parsed;

    public Parsed getParsed() {
        return parsed;
    }

    public boolean isQuickCourse(long id) {
        return parsed != null && parsed.getMainCourse() == id;
    }

    public void setParsed(Parsed parsed) {
        this.parsed = parsed;
    }


    public static class Parsed {
        private long mainCourse;

        public long getMainCourse() {
            return mainCourse;
        }

        public void setMainCourse(long mainCourse) {
            this.mainCourse = mainCourse;
        }
    }
}
