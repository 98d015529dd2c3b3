/*
 * Holds one page of person records together with its paging counters, on top of the shared
 * Response base type. The class has no logic of its own: each field is read and written only
 * through its getter and setter, so a value stays whatever was last set. Until then the int fields
 * are zero and the list and strings are null. Each entry in the elements list is an ElementsBean
 * carrying one person.
 */
package com.calvora.uss.ui.illegal.model;

import com.calvora.framework.net.response.Response;

import java.util.List;

public class PersonListResponse extends Response {

    /**
     * The paging counters are stored as given; nothing here checks that cur_page falls within
     * pages or that total matches the number of entries held.
     */
    private int page_size;
    private int cur_page;
    private int pages;
    private int total;
    /**
     * Stays null until setElements is called, so code that iterates it must handle that case.
     */
    private List<ElementsBean> elements;

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public int getCur_page() {
        return cur_page;
    }

    public void setCur_page(int cur_page) {
        this.cur_page = cur_page;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored list reference itself, so changes made through it show up in this object.
     */
    public List<ElementsBean> getElements() {
        return elements;
    }

    public void setElements(List<ElementsBean> elements) {
        this.elements = elements;
    }

    /**
     * One person entry; every field is a plain value with a getter and setter and no checks.
     */
    public static class ElementsBean {

        private int id;
        private String person_no;
        private String person_name;
        private String department_name;
        /**
         * The numeric sex code is kept beside sex_describe, its text form; the two are set
         * separately and nothing keeps them in step.
         */
        private int sex;
        private String sex_describe;
        private String department_code;
        /**
         * Paired with person_identity_name in the same way: an id and its name, set independently.
         */
        private int person_identity_id;
        private String person_identity_name;
        /**
         * Same pairing as sex: a numeric certificate_type next to certificate_type_describe, with
         * no link enforced between them.
         */
        private int certificate_type;
        private String certificate_type_describe;
        private String certificate_no;
        /**
         * Kept as a String with no parsing or format check.
         */
        private String birthday;
        private String pinyin_code;
        private String phone;
        /**
         * Held as a plain int; this class only stores it and never reads it itself.
         */
        private int deleted;
        private String car_no;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPerson_no() {
            return person_no;
        }

        public void setPerson_no(String person_no) {
            this.person_no = person_no;
        }

        public String getPerson_name() {
            return person_name;
        }

        public void setPerson_name(String person_name) {
            this.person_name = person_name;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public void setDepartment_name(String department_name) {
            this.department_name = department_name;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getSex_describe() {
            return sex_describe;
        }

        public void setSex_describe(String sex_describe) {
            this.sex_describe = sex_describe;
        }

        public String getDepartment_code() {
            return department_code;
        }

        public void setDepartment_code(String department_code) {
            this.department_code = department_code;
        }

        public int getPerson_identity_id() {
            return person_identity_id;
        }

        public void setPerson_identity_id(int person_identity_id) {
            this.person_identity_id = person_identity_id;
        }

        public String getPerson_identity_name() {
            return person_identity_name;
        }

        public void setPerson_identity_name(String person_identity_name) {
            this.person_identity_name = person_identity_name;
        }

        public int getCertificate_type() {
            return certificate_type;
        }

        public void setCertificate_type(int certificate_type) {
            this.certificate_type = certificate_type;
        }

        public String getCertificate_type_describe() {
            return certificate_type_describe;
        }

        public void setCertificate_type_describe(String certificate_type_describe) {
            this.certificate_type_describe = certificate_type_describe;
        }

        public String getCertificate_no() {
            return certificate_no;
        }

        public void setCertificate_no(String certificate_no) {
            this.certificate_no = certificate_no;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getPinyin_code() {
            return pinyin_code;
        }

        public void setPinyin_code(String pinyin_code) {
            this.pinyin_code = pinyin_code;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public String getCar_no() {
            return car_no;
        }

        public void setCar_no(String car_no) {
            this.car_no = car_no;
        }
    }
}
