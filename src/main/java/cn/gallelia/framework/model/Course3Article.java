package cn.gallelia.framework.model;

import java.io.Serializable;

/**
 * An article (guide) of a course. Callers only check whether a course has any.
 */
public class Course3Article implements Serializable {
}
