/**
 * Query condition on an index table. Condition.java beside this file is the
 * Java form of this struct: it is kept in the tree, not generated.
 */
namespace java com.dorrano.framework.orm.dataproxy.thrift

struct Condition {
  1: string orderAttr,
  2: string orderDir,
  3: string filterAttr,
  4: string filterValue,
  5: string filterOperator,
  6: string filterType,
  7: i64 limitOffset,
  8: i64 limitRange
}
