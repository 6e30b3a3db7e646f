/*
 * Builds lookup tables that turn each DBService call's argument or result field enum constant into
 * a small fixed case number, with one int array per enum. Each array is indexed by a constant's
 * ordinal() and holds a 1-based number assigned in the order the constants are listed, so the
 * numbers stay the same even if the enum's constants are reordered. All tables are filled once,
 * during class initialization, first by the field initializer of countEntitiesResultFields and
 * then by the static block. Slots for constants that are not listed stay 0, the default for a new
 * int array.
 */
package com.dorrano.framework.orm.dataproxy.thrift;

/**
 * Maps the ordinals of the DBService argument and result field enums to switch case numbers.
 * A constant missing from the loaded enum class is skipped.
 */
class DBServiceSwitchMaps {
    /**
     * Each field is assigned exactly once, either at its declaration or in the static block. Java
     * requires that for a static final field, so removing one of the allocations below stops the
     * class from compiling.
     */
    static final int[] putEntityArgsFields;
    static final int[] putEntityResultFields;
    static final int[] putEntityListArgsFields;
    static final int[] putEntityListResultFields;
    static final int[] putMultiEntityListArgsFields;
    static final int[] putMultiEntityListResultFields;
    static final int[] getEntityArgsFields;
    static final int[] getEntityResultFields;
    static final int[] getEntityListArgsFields;
    static final int[] getEntityListResultFields;
    static final int[] queryEntityListArgsFields;
    static final int[] queryEntityListResultFields;
    static final int[] delEntityArgsFields;
    static final int[] delEntityResultFields;
    static final int[] delEntityListArgsFields;
    static final int[] delEntityListResultFields;
    static final int[] spdtSwitchRebalanceArgsFields;
    static final int[] spdtSwitchRebalanceResultFields;
    static final int[] countEntitiesArgsFields;
    /**
     * This is the only table allocated at its declaration. Java runs static field initializers and
     * static blocks in textual order, so the array exists before the block below writes its
     * SUCCESS and INVALID_REQUEST slots.
     */
    static final int[] countEntitiesResultFields = new int[DBService.countEntities_result._Fields.values().length];

    static {
        // Each assignment has its own try. If the enum class loaded at run time lacks a constant,
        // accessing it raises NoSuchFieldError, and this leaves only that one slot at 0 while the
        // other constants are still recorded. Example: if INVALID_REQUEST were absent, SUCCESS
        // would still map to 1 and no slot would hold 2.
        try {
            countEntitiesResultFields[DBService.countEntities_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            countEntitiesResultFields[DBService.countEntities_result._Fields.INVALID_REQUEST.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        // Each table is allocated before its slots are written, because inside the static block,
        // reading a blank static final by simple name before it is assigned does not compile. The
        // length is values().length, so any ordinal of that enum is a valid index.
        countEntitiesArgsFields = new int[DBService.countEntities_args._Fields.values().length];
        try {
            countEntitiesArgsFields[DBService.countEntities_args._Fields.CLASS_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            countEntitiesArgsFields[DBService.countEntities_args._Fields.INDEX_ATTR_NAME.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        try {
            countEntitiesArgsFields[DBService.countEntities_args._Fields.INSTANCE_ID.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
        // No slot of the spdtSwitchRebalance result table is ever written, so every lookup in it
        // yields 0, whatever constants that enum has.
        spdtSwitchRebalanceResultFields = new int[DBService.spdtSwitchRebalance_result._Fields.values().length];
        // Case numbers follow the listing order within each table, not the ordinals: here
        // REBALANCE gets 1, DEAD_NODE 2 and INSTANCE_ID 3.
        spdtSwitchRebalanceArgsFields = new int[DBService.spdtSwitchRebalance_args._Fields.values().length];
        try {
            spdtSwitchRebalanceArgsFields[DBService.spdtSwitchRebalance_args._Fields.REBALANCE.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            spdtSwitchRebalanceArgsFields[DBService.spdtSwitchRebalance_args._Fields.DEAD_NODE.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        try {
            spdtSwitchRebalanceArgsFields[DBService.spdtSwitchRebalance_args._Fields.INSTANCE_ID.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
        // This delete result table lists only INVALID_REQUEST, numbered 1, so any other constant
        // of that enum reads as 0. The delEntity, putEntity, putEntityList and putMultiEntityList
        // result tables follow the same pattern.
        delEntityListResultFields = new int[DBService.delEntityList_result._Fields.values().length];
        try {
            delEntityListResultFields[DBService.delEntityList_result._Fields.INVALID_REQUEST.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        delEntityListArgsFields = new int[DBService.delEntityList_args._Fields.values().length];
        try {
            delEntityListArgsFields[DBService.delEntityList_args._Fields.CLASS_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            delEntityListArgsFields[DBService.delEntityList_args._Fields.KEY_LIST.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        try {
            delEntityListArgsFields[DBService.delEntityList_args._Fields.INDEX_ATTR.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
        // INSTANCE_ID takes 4 here, after INDEX_ATTR, while the get, query and count argument
        // tables give it 3. A number only identifies a constant within its own table.
        try {
            delEntityListArgsFields[DBService.delEntityList_args._Fields.INSTANCE_ID.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {}
        delEntityResultFields = new int[DBService.delEntity_result._Fields.values().length];
        try {
            delEntityResultFields[DBService.delEntity_result._Fields.INVALID_REQUEST.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        delEntityArgsFields = new int[DBService.delEntity_args._Fields.values().length];
        try {
            delEntityArgsFields[DBService.delEntity_args._Fields.CLASS_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            delEntityArgsFields[DBService.delEntity_args._Fields.KEY.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        try {
            delEntityArgsFields[DBService.delEntity_args._Fields.INDEX_ATTR.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
        try {
            delEntityArgsFields[DBService.delEntity_args._Fields.INSTANCE_ID.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {}
        // Result tables that list SUCCESS give it 1 and INVALID_REQUEST 2. So case 1 means SUCCESS
        // here but INVALID_REQUEST in the delete and put result tables.
        queryEntityListResultFields = new int[DBService.queryEntityList_result._Fields.values().length];
        try {
            queryEntityListResultFields[DBService.queryEntityList_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            queryEntityListResultFields[DBService.queryEntityList_result._Fields.INVALID_REQUEST.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        queryEntityListArgsFields = new int[DBService.queryEntityList_args._Fields.values().length];
        try {
            queryEntityListArgsFields[DBService.queryEntityList_args._Fields.CLASS_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            queryEntityListArgsFields[DBService.queryEntityList_args._Fields.CONDITION.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        try {
            queryEntityListArgsFields[DBService.queryEntityList_args._Fields.INSTANCE_ID.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
        getEntityListResultFields = new int[DBService.getEntityList_result._Fields.values().length];
        try {
            getEntityListResultFields[DBService.getEntityList_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            getEntityListResultFields[DBService.getEntityList_result._Fields.INVALID_REQUEST.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        getEntityListArgsFields = new int[DBService.getEntityList_args._Fields.values().length];
        try {
            getEntityListArgsFields[DBService.getEntityList_args._Fields.CLASS_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            getEntityListArgsFields[DBService.getEntityList_args._Fields.KEY_LIST.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        try {
            getEntityListArgsFields[DBService.getEntityList_args._Fields.INSTANCE_ID.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
        getEntityResultFields = new int[DBService.getEntity_result._Fields.values().length];
        try {
            getEntityResultFields[DBService.getEntity_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            getEntityResultFields[DBService.getEntity_result._Fields.INVALID_REQUEST.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        // The single-entity table numbers KEY as 2, just as the list table above numbers KEY_LIST,
        // so the key argument has case 2 in both get tables.
        getEntityArgsFields = new int[DBService.getEntity_args._Fields.values().length];
        try {
            getEntityArgsFields[DBService.getEntity_args._Fields.CLASS_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            getEntityArgsFields[DBService.getEntity_args._Fields.KEY.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        try {
            getEntityArgsFields[DBService.getEntity_args._Fields.INSTANCE_ID.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
        putMultiEntityListResultFields = new int[DBService.putMultiEntityList_result._Fields.values().length];
        try {
            putMultiEntityListResultFields[DBService.putMultiEntityList_result._Fields.INVALID_REQUEST.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        // The multi-class put takes lists throughout, starting with CLASS_NAME_LIST at 1, where
        // the single-class put tables have a single CLASS_NAME.
        putMultiEntityListArgsFields = new int[DBService.putMultiEntityList_args._Fields.values().length];
        try {
            putMultiEntityListArgsFields[DBService.putMultiEntityList_args._Fields.CLASS_NAME_LIST.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            putMultiEntityListArgsFields[DBService.putMultiEntityList_args._Fields.KEY_LIST.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        try {
            putMultiEntityListArgsFields[DBService.putMultiEntityList_args._Fields.VALUE_LIST.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
        try {
            putMultiEntityListArgsFields[DBService.putMultiEntityList_args._Fields.INSTANCE_ID.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {}
        // The three index lists take 5 to 7, after INSTANCE_ID at 4. These are the same positions
        // that putEntityList and putEntity give their index fields.
        try {
            putMultiEntityListArgsFields[DBService.putMultiEntityList_args._Fields.INDEX_ATTR_LIST.ordinal()] = 5;
        } catch (NoSuchFieldError ex) {}
        try {
            putMultiEntityListArgsFields[DBService.putMultiEntityList_args._Fields.INDEX_VALUE_LIST.ordinal()] = 6;
        } catch (NoSuchFieldError ex) {}
        try {
            putMultiEntityListArgsFields[DBService.putMultiEntityList_args._Fields.INDEX_TYPE_LIST.ordinal()] = 7;
        } catch (NoSuchFieldError ex) {}
        putEntityListResultFields = new int[DBService.putEntityList_result._Fields.values().length];
        try {
            putEntityListResultFields[DBService.putEntityList_result._Fields.INVALID_REQUEST.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        putEntityListArgsFields = new int[DBService.putEntityList_args._Fields.values().length];
        try {
            putEntityListArgsFields[DBService.putEntityList_args._Fields.CLASS_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            putEntityListArgsFields[DBService.putEntityList_args._Fields.KEY_LIST.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        try {
            putEntityListArgsFields[DBService.putEntityList_args._Fields.VALUE_LIST.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
        try {
            putEntityListArgsFields[DBService.putEntityList_args._Fields.INSTANCE_ID.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {}
        // Unlike the multi-class table, this one lists a single INDEX_ATTR and INDEX_TYPE but a
        // list of index values, still numbered 5 to 7.
        try {
            putEntityListArgsFields[DBService.putEntityList_args._Fields.INDEX_ATTR.ordinal()] = 5;
        } catch (NoSuchFieldError ex) {}
        try {
            putEntityListArgsFields[DBService.putEntityList_args._Fields.INDEX_VALUE_LIST.ordinal()] = 6;
        } catch (NoSuchFieldError ex) {}
        try {
            putEntityListArgsFields[DBService.putEntityList_args._Fields.INDEX_TYPE.ordinal()] = 7;
        } catch (NoSuchFieldError ex) {}
        putEntityResultFields = new int[DBService.putEntity_result._Fields.values().length];
        try {
            putEntityResultFields[DBService.putEntity_result._Fields.INVALID_REQUEST.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        // Seven constants are listed, numbered 1 to 7. If the enum has exactly those seven, every
        // slot ends up non-zero; any further constant keeps 0.
        putEntityArgsFields = new int[DBService.putEntity_args._Fields.values().length];
        try {
            putEntityArgsFields[DBService.putEntity_args._Fields.CLASS_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            putEntityArgsFields[DBService.putEntity_args._Fields.KEY.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        try {
            putEntityArgsFields[DBService.putEntity_args._Fields.VALUE.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
        try {
            putEntityArgsFields[DBService.putEntity_args._Fields.INSTANCE_ID.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {}
        try {
            putEntityArgsFields[DBService.putEntity_args._Fields.INDEX_ATTR.ordinal()] = 5;
        } catch (NoSuchFieldError ex) {}
        try {
            putEntityArgsFields[DBService.putEntity_args._Fields.INDEX_VALUE.ordinal()] = 6;
        } catch (NoSuchFieldError ex) {}
        try {
            // This is the block's last write. Once it finishes, class initialization is complete,
            // and the JVM's initialization locking makes every filled table visible to any thread
            // that later reads these fields.
            putEntityArgsFields[DBService.putEntity_args._Fields.INDEX_TYPE.ordinal()] = 7;
        } catch (NoSuchFieldError ex) {}
    }
}
