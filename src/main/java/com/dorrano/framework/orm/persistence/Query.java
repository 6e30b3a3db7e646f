package com.dorrano.framework.orm.persistence;

import com.dorrano.framework.orm.dao.ORMException;
import com.dorrano.framework.orm.dataproxy.thrift.Condition;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * @func           : 查询封装类
 */
public class Query {
	public static enum Operator {
		EQ, GT, LT, GE, LE
	};

	public static enum Order {
		ASC, DESC
	};

	private Class<?> classType = null;
	private Condition condition = null;

	private static Logger logger = Logger.getLogger(Query.class);
	private PersistenceManager pm = PersistenceManager.getInstance();

	/**
	 * @func    : 构造函数
	 * @param   : classType-查询的类
	 */
	public Query(Class<?> classType) {
		// The condition is built at once, so a fresh query already pages at offset 0 with range
		// 100.
		this.classType = classType;
		initialCondition();
	}

	/**
	 * @func    : 获得查询的类
	 * @return  : -- Class<?>
	 */
	public Class<?> getClassType() {
		return classType;
	}

	/**
	 * @func    : 获得查询条件
	 * @return  : -- Condition
	 */
	public Condition getCondition() {
		return condition;
	}

	/**
	 * @func    : 执行查询
	 * @return  : -- List 查询结果列表
	 * @throws ORMException 
	 */
	public List<?> exec() throws ORMException {
		// Any exception, runtime ones included, is logged and rethrown as ORMException with the
		// original as cause.
		try {
			return pm.query(classType, condition);
		} catch (Exception e) {
			logger.error("Find failed. " + e.getMessage());
			throw new ORMException(e.getMessage(), e);
		}
	}

	/**
	 * @func    : 根据主键查找对象
	 * @param   : uid-主键
	 * @return  : -- Object 查找到的对象
	 * @throws ORMException 
	 */
	public Object find(Object uid) throws ORMException {
		try {
			// A null uid throws NullPointerException here, which is wrapped as ORMException like
			// any other failure.
			return pm.get(uid.toString(), classType);
		} catch (Exception e) {
			logger.error("Find failed. " + e.getMessage());
			throw new ORMException(e.getMessage(), e);
		}
	}

	/**
	 * @func    : 初始化查询条件
	 */
	private void initialCondition() {
		condition = new Condition();
		condition.filterAttr = "";
		condition.filterType = "";
		condition.filterValue = "";
		condition.filterOperator = "";
		condition.orderAttr = "";
		condition.orderDir = "";
		condition.limitOffset = 0;
		condition.limitRange = 100;
	}

	/**
	 * @func    : 转换条件操作为字符串
	 * @param   : EQ、GT、LT、GE、LE
	 * @return  : -- "="、">"、"<"、">="、"<="
	 */
	private String operatorToString(Operator operator) {
		switch (operator) {
		case EQ:
			return "=";
		case GT:
			return ">";
		case LT:
			return "<";
		case GE:
			return ">=";
		case LE:
			return "<=";
		default:
			return "=";
		}
	}

	/**
	 * @func    : 设置过滤条件
	 * @param   : filterAttr-属性 operator-操作 filterValue-值
	 * @return  : -- Query
	 */
	public Query setFilter(String filterAttr, Operator operator,
			float filterValue) {
		// Only one filter is held; each setFilter call overwrites the attribute, type, value and
		// operator of the previous one.
		condition.filterAttr = filterAttr;
		condition.filterType = "float";
		// The value travels as text with a type tag, e.g. 1.5f becomes "1.5" tagged "float".
		condition.filterValue = String.valueOf(filterValue);
		condition.filterOperator = operatorToString(operator);
		return this;
	}

	/**
	 * @func    : 设置过滤条件
	 * @param   : filterAttr-属性 operator-操作 filterValue-值
	 * @return  : -- Query
	 */
	public Query setFilter(String filterAttr, Operator operator,
			int filterValue) {
		condition.filterAttr = filterAttr;
		condition.filterType = "int";
		condition.filterValue = String.valueOf(filterValue);
		condition.filterOperator = operatorToString(operator);
		return this;
	}

	/**
	 * @func    : 设置过滤条件
	 * @param   : filterAttr-属性 operator-操作 filterValue-值
	 * @return  : -- Query
	 */
	public Query setFilter(String filterAttr, Operator operator,
			String filterValue) {
		condition.filterAttr = filterAttr;
		condition.filterType = "string";
		condition.filterValue = filterValue;
		condition.filterOperator = operatorToString(operator);
		return this;
	}

	/**
	 * @func    : 设置分页信息
	 * @param   : limitOffset-偏移 limitRange-范围（最大100）
	 * @return  : -- Query
	 * @throws ORMException 
	 */
	public Query setLimit(int limitOffset, int limitRange) throws ORMException {
		if (limitOffset < 0) {
			throw new ORMException("limit at least be 0");
		}
		// Ranges above 100 are clamped, e.g. setLimit(0, 500) asks for 100. Negative offsets throw
		// instead.
		if (limitRange > 100) {
			limitRange = 100;
		}
		condition.limitOffset = limitOffset;
		condition.limitRange = limitRange;
		return this;
	}

	/**
	 * @func    : 设置排序条件
	 * @param   : orderAttr-属性 orderDir-ASC|DESC
	 * @return  : -- Query
	 */
	public Query setOrder(String orderAttr, Order orderDir) {
		condition.orderAttr = orderAttr;
		// Anything other than ASC, null included, becomes descending "-".
		if (orderDir == Order.ASC) {
			condition.orderDir = "+";
		} else {
			condition.orderDir = "-";
		}
		return this;
	}
}
