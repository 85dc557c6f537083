/*
 * Plain holder pairing an article configuration with its article entity. Both are null until their
 * setters run.
 */
package cn.gallelia.android.model.bean;

public class ParsedArticle {
    private ArticleConf conf;
    private Article entity;

    public ArticleConf getConf() {
        return conf;
    }

    public Article getEntity() {
        return entity;
    }

    public void setConf(ArticleConf conf) {
        this.conf = conf;
    }

    public void setEntity(Article entity) {
        this.entity = entity;
    }
}
