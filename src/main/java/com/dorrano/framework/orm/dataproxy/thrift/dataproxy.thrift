/**
 * DorraNo data proxy: the key-value store (DBService) and the statistics log
 * (LogService). Generate with `thrift --gen java` (without -r: Condition comes
 * from condition.thrift and stays the hand-written Condition.java).
 */
include "condition.thrift"

namespace java com.dorrano.framework.orm.dataproxy.thrift

exception InvalidRequestException {
  1: required string why
}

service DBService {
  void putEntity(1: string className, 2: string key, 3: string value,
                 4: string instanceID, 5: list<string> indexAttr,
                 6: list<string> indexValue, 7: list<string> indexType)
    throws (1: InvalidRequestException invalidRequest),

  void putEntityList(1: string className, 2: list<string> keyList,
                     3: list<string> valueList, 4: string instanceID,
                     5: list<string> indexAttr,
                     6: list<list<string>> indexValueList,
                     7: list<string> indexType)
    throws (1: InvalidRequestException invalidRequest),

  void putMultiEntityList(1: list<string> classNameList,
                          2: list<string> keyList, 3: list<string> valueList,
                          4: string instanceID,
                          5: list<list<string>> indexAttrList,
                          6: list<list<string>> indexValueList,
                          7: list<list<string>> indexTypeList)
    throws (1: InvalidRequestException invalidRequest),

  string getEntity(1: string className, 2: string key, 3: string instanceID)
    throws (1: InvalidRequestException invalidRequest),

  map<string, string> getEntityList(1: string className,
                                    2: list<string> keyList,
                                    3: string instanceID)
    throws (1: InvalidRequestException invalidRequest),

  list<string> queryEntityList(1: string className,
                               2: condition.Condition condition,
                               3: string instanceID)
    throws (1: InvalidRequestException invalidRequest),

  void delEntity(1: string className, 2: string key,
                 3: list<string> indexAttr, 4: string instanceID)
    throws (1: InvalidRequestException invalidRequest),

  void delEntityList(1: string className, 2: list<string> keyList,
                     3: list<string> indexAttr, 4: string instanceID)
    throws (1: InvalidRequestException invalidRequest),

  void spdtSwitchRebalance(1: bool rebalance, 2: string deadNode,
                           3: string instanceID),

  i64 countEntities(1: string className, 2: string indexAttrName,
                    3: string instanceID)
    throws (1: InvalidRequestException invalidRequest)
}

service LogService {
  void log(1: string log)
}
