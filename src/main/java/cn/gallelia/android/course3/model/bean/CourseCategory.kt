/*
 * Groups a list of courses under one category and flags whether VIP status limits them. Each
 * Category pairs a numeric type code with a display title, and TRAIN and TRAIN_SMALL share a title
 * but differ in code.
 */
package cn.gallelia.android.course3.model.bean

class CourseCategory {

  var category: Category? = null
  /**
   * 是否有vip限制
   */
  var vipConstraint: Boolean = false
  var courseList: List<CourseInfo> = ArrayList()

  enum class Category(val type: Int, val title: String) {
    CHILDREN(1, "成长兔体系课"),
    BOUTIQUE(2, "成长兔精品体系课"),
    TRAIN(3, "入门课"),
    TRAIN_SMALL(31, "入门课"),
    EXPIRE(4, "过期课程"),
    THEME(5, "主题课"),
    ATTAINMENT(6, "素养课"),
    RECOMMEND(7, "推荐课程")
  }

}
