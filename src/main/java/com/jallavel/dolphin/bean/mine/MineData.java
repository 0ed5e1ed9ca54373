/*
 * Holds the profile under data with plain getters and setters. It keeps the avatar URL, gender,
 * grade, age and nickname.
 */
package com.jallavel.dolphin.bean.mine;

/**
 * The profile shown on the mine page. gender is "0" or "1" and age a string; grade 0 means none
 * chosen.
 */
public class MineData {

    private data data;

    public MineData.data getData() {
        return data;
    }

    public void setData(MineData.data data) {
        this.data = data;
    }

    public class data {

        private String avatarUrl;
        /**
         * Kept as text, so comparisons are with "0" and "1", not numbers.
         */
        private String gender;
        /**
         * Defaults to 0 when unset, so a missing grade reads as none chosen.
         */
        private int grade;
        /**
         * A string, so any arithmetic on age needs parsing first.
         */
        private String age;
        private String nickname;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
