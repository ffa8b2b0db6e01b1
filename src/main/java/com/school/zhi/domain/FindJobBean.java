/*
 * Response holder for job postings. retCode holds a result code string, and retMsg is a list of
 * nested RetMsgBean entries with id, creation date, company, detail, name, position, salary and
 * time. Accessors pass values and the list reference through unchanged, and retMsg stays null
 * until it is set.
 */
package com.school.zhi.domain;

import java.io.Serializable;
import java.util.List;

public class FindJobBean implements Serializable {
    private String retCode;
    private List<RetMsgBean> retMsg;

    public String getRetCode() {
        return retCode;
    }

    public List<RetMsgBean> getRetMsg() {
        return retMsg;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(List<RetMsgBean> retMsg) {
        this.retMsg = retMsg;
    }

    /**
     * The nested class declares no serialVersionUID, so Java computes one from its structure, and
     * field changes can break reading of data serialized earlier.
     */
    public static class RetMsgBean implements Serializable{
        /**
         * The snake_case field names carry into the accessor names, such as getCreate_date and
         * setJob_salary, and callers must use them as written. create_date is a long whose unit is
         * not defined here.
         */
        private long create_date;
        private int id;
        private String job_company;
        private String job_detail;
        private String job_name;
        private String job_position;
        /**
         * Salary and time are free text, not numbers, so sorting or comparing them needs parsing
         * outside this class.
         */
        private String job_salary;
        private String job_time;

        public long getCreate_date() {
            return create_date;
        }

        public int getId() {
            return id;
        }

        public String getJob_company() {
            return job_company;
        }

        public String getJob_detail() {
            return job_detail;
        }

        public String getJob_name() {
            return job_name;
        }

        public String getJob_position() {
            return job_position;
        }

        public String getJob_salary() {
            return job_salary;
        }

        public String getJob_time() {
            return job_time;
        }

        public void setCreate_date(long create_date) {
            this.create_date = create_date;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setJob_company(String job_company) {
            this.job_company = job_company;
        }

        public void setJob_detail(String job_detail) {
            this.job_detail = job_detail;
        }

        public void setJob_name(String job_name) {
            this.job_name = job_name;
        }

        public void setJob_position(String job_position) {
            this.job_position = job_position;
        }

        public void setJob_salary(String job_salary) {
            this.job_salary = job_salary;
        }

        public void setJob_time(String job_time) {
            this.job_time = job_time;
        }
    }
}
