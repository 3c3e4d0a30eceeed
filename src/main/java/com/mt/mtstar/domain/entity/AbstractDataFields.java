/*
 * Holds the persisted description of one data field as shown in a user interface: its names and
 * captions, visibility, editing and filter flags, validation and default-value text, list layout
 * and ordering. The class is abstract and mapped with table-per-class inheritance, so no table
 * exists for it, and each concrete subclass gets its own table carrying every column declared here
 * plus its own. Mapping annotations sit on the getters, so Hibernate reads and writes state
 * through these accessors rather than the fields.
 */
package com.mt.mtstar.domain.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Inheritance(strategy= InheritanceType.TABLE_PER_CLASS)
public abstract class AbstractDataFields{


	/**
	 * The caller must set this before persisting, because the assigned generator leaves id
	 * creation to the application. With table-per-class inheritance a value should not repeat
	 * across subclass tables, since polymorphic lookups search all of them.
	 */
	private String id;

	private String dataType; //显示在界面上的数据结构名称
	private String fieldName; //java取值字段名
	private String fieldNameView; //在前台显示的字段名
	private String captionName; //按钮或label显示的名称
	/**
	 * The short flags from here on are primitives mapped to non-null columns, so a flag that is
	 * never set is stored as 0 rather than null. The comments allow 0/1 style values, but nothing
	 * in this class checks the range.
	 */
	private short isMandatory; //是否必填 （true/false,0/1,是/否）
	private short isEnabled; //是否启用 (true/false,0/1,是/否)
	private short isCustomizable; //是否要根据不同的场景定制不同的必填规则 （true/false,0/1,是/否）
	private short isCommonVisible; //是否公共显示 （true/false,0/1,是/否）
	private short isListVisible; //是否列表显示 （true/false,0/1,是/否）
	private short isEditVisible; //是否需要在编辑界面中显示 （true/false,0/1,是/否）
	private short isReadonly; //是否只读 （true/false,0/1,是/否）
	private short isBatchEditable; //是否可以批量编辑 （true/false,0/1,是/否）
	private int filterType; //查询条件类型
	/**
	 * Unlike the primitive fields, this field and searchMode, isListFrozen and isGroupRoot are
	 * wrapper types on nullable columns. Null is a real stored state meaning no value, so callers
	 * that unbox them must check for null first.
	 */
	private Integer filterInfo; //查询元素信息，例如输入控件用户可以录入字符数量限制，如traderName，需要根据字符数量提供更加灵活的控件
	private Integer searchMode; //查询方式：精确查询、模糊查询
	private Short isListFrozen; //在列表中是否冻结
	private int valueType; //控件取值与数据库数据的转换方式
	private String validationInfo; //控件验证规则信息
	private short hasDefaultValue; //是否有默认值 （true/false,0/1,是/否）
	private String defaultValue; //默认值的表述方式
	private String controlInfo; //用此录入元素的信息，例如下拉框、选择框的内容；为了简单统一起见，都采用string来表述，因此对于下拉框的文案描述，应该用某种统一的方式来表达
	private short isCopyReserve; //是否在复制新建的时候暂留 （true/false,0/1,是/否）
	private int listColumnWidth; //列表中的列宽度
	private String fieldGroup; //用于控制字段组的显示，一组内的字段在查询时可以采用组选的方式实现简单查询
	private Short isGroupRoot; //在字段组中是否是始终显示的
	/**
	 * The mapping puts no uniqueness on this number, so two fields of the same table may share an
	 * order value.
	 */
	private int fieldOrder; //顺序号码

	@GenericGenerator(name = "generator", strategy = "assigned")
	@Id
	@GeneratedValue(generator = "generator")
	@Column(name = "id", unique = true, nullable = false, length = 71)	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Column(name = "data_type", nullable = false, length = 30)	
	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	@Column(name = "field_name", nullable = false, length = 40)	
	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	@Column(name = "field_name_view", nullable = false, length = 40)
	public String getFieldNameView() {
		return fieldNameView;
	}

	public void setFieldNameView(String fieldNameView) {
		this.fieldNameView = fieldNameView;
	}

	@Column(name = "caption_name", nullable = false, length = 50)	
	public String getCaptionName() {
		return captionName;
	}

	public void setCaptionName(String captionName) {
		this.captionName = captionName;
	}

	@Column(name = "is_mandatory", nullable = false)	
	public short getIsMandatory() {
		return isMandatory;
	}

	public void setIsMandatory(short isMandatory) {
		this.isMandatory = isMandatory;
	}

	@Column(name = "is_enabled", nullable = false)	
	public short getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(short isEnabled) {
		this.isEnabled = isEnabled;
	}

	@Column(name = "is_customizable", nullable = false)
	public short getIsCustomizable() {
		return isCustomizable;
	}

	public void setIsCustomizable(short isCustomizable) {
		this.isCustomizable = isCustomizable;
	}

	@Column(name = "is_common_visible", nullable = false)	
	public short getIsCommonVisible() {
		return isCommonVisible;
	}

	public void setIsCommonVisible(short isCommonVisible) {
		this.isCommonVisible = isCommonVisible;
	}

	@Column(name = "is_list_visible", nullable = false)	
	public short getIsListVisible() {
		return isListVisible;
	}

	public void setIsListVisible(short isListVisible) {
		this.isListVisible = isListVisible;
	}

	@Column(name = "is_edit_visible", nullable = false)	
	public short getIsEditVisible() {
		return isEditVisible;
	}

	public void setIsEditVisible(short isEditVisible) {
		this.isEditVisible = isEditVisible;
	}

	@Column(name = "is_readonly", nullable = false)	
	public short getIsReadonly() {
		return isReadonly;
	}

	public void setIsReadonly(short isReadonly) {
		this.isReadonly = isReadonly;
	}

	@Column(name = "is_batch_editable", nullable = false)
	public short getIsBatchEditable() {
		return isBatchEditable;
	}

	public void setIsBatchEditable(short isBatchEditable) {
		this.isBatchEditable = isBatchEditable;
	}

	@Column(name = "filter_type", nullable = false)	
	public int getFilterType() {
		return filterType;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	@Column(name = "filter_info")	
	public Integer getFilterInfo() {
		return filterInfo;
	}

	public void setFilterInfo(Integer filterInfo) {
		this.filterInfo = filterInfo;
	}

	@Column(name = "search_mode")	
	public Integer getSearchMode() {
		return searchMode;
	}

	public void setSearchMode(Integer searchMode) {
		this.searchMode = searchMode;
	}

	@Column(name = "is_list_frozen")
	public Short getIsListFrozen() {
		return isListFrozen;
	}

	public void setIsListFrozen(Short isListFrozen) {
		this.isListFrozen = isListFrozen;
	}

	@Column(name = "value_type", nullable = false)
	public int getValueType() {
		return valueType;
	}

	public void setValueType(int valueType) {
		this.valueType = valueType;
	}

	/**
	 * Limited to 50 characters, so a longer rule string cannot be stored in this column.
	 */
	@Column(name = "validation_info", length = 50)
	public String getValidationInfo() {
		return validationInfo;
	}

	public void setValidationInfo(String validationInfo) {
		this.validationInfo = validationInfo;
	}

	@Column(name = "has_default_value", nullable = false)	
	public short getHasDefaultValue() {
		return hasDefaultValue;
	}

	public void setHasDefaultValue(short hasDefaultValue) {
		this.hasDefaultValue = hasDefaultValue;
	}

	/**
	 * Only a text column of up to 50 characters. Whether it applies is carried separately by
	 * hasDefaultValue, and nothing in this class keeps the two consistent.
	 */
	@Column(name = "default_value", length = 50)	
	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Non-null with no length given, so the JPA default length of 255 applies. An instance without
	 * controlInfo set cannot be saved, even for a field that has no selectable content.
	 */
	@Column(name = "control_info", nullable = false)	
	public String getControlInfo() {
		return controlInfo;
	}

	public void setControlInfo(String controlInfo) {
		this.controlInfo = controlInfo;
	}


	@Column(name = "is_copy_reserve", nullable = false)	
	public short getIsCopyReserve() {
		return isCopyReserve;
	}

	public void setIsCopyReserve(short isCopyReserve) {
		this.isCopyReserve = isCopyReserve;
	}

	@Column(name = "list_column_width", nullable = false)	
	public int getListColumnWidth() {
		return listColumnWidth;
	}

	public void setListColumnWidth(int listColumnWidth) {
		this.listColumnWidth = listColumnWidth;
	}

	@Column(name = "field_group",length = 30)	
	public String getFieldGroup() {
		return fieldGroup;
	}

	public void setFieldGroup(String fieldGroup) {
		this.fieldGroup = fieldGroup;
	}

	@Column(name = "is_group_root")	
	public Short getIsGroupRoot() {
		return isGroupRoot;
	}

	public void setIsGroupRoot(Short isGroupRoot) {
		this.isGroupRoot = isGroupRoot;
	}

	@Column(name = "field_order", nullable = false)	
	public int getFieldOrder() {
		return fieldOrder;
	}

	public void setFieldOrder(int fieldOrder) {
		this.fieldOrder = fieldOrder;
	}

}
