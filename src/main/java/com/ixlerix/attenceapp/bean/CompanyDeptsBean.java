package com.ixlerix.attenceapp.bean;

/**
 * 公司部门信息，由Gson解析
 */
public class CompanyDeptsBean {
}
