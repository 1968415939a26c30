/*
 * Create, read, update and delete for one entity type, with paging by page number and page size.
 */
package app.dao;

import java.util.List;

/**
 * 对一张表的增删改查
 *
 * @param <T> 实体
 */
public interface CrudDao<T> {

    void insertList(List<T> list);

    T insert(T model);

    void update(T model);

    T queryById(long id);

    List<T> queryPage(int page, int pageSize);

    List<T> queryAll();

    void clear();

    void deleteById(long id);

    void deleteList(List<T> list);

    void delete(T model);
}
