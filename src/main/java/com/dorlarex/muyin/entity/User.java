/*
 * Serializable profile bean that gathers account, contact, professional, fee, rating and counter
 * data for a user in one flat object. Every field is a plain property with a getter and setter and
 * no checks, so one object can carry whichever subset a given response fills; unset ints and
 * floats read as 0, unset Strings and the image list as null. Two accessor pairs share the
 * is_open_res field, and toString prints nearly every field on one line.
 */
package com.dorlarex.muyin.entity;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {
	/**
	 * Pinned at 1 so adding fields does not change the stream version; fields missing from an
	 * older stream come back as 0 or null.
	 */
	private static final long serialVersionUID = 1L;

	private int browse_num;//浏览量
	/**
	 * Stored and returned by reference, so a caller that changes the list from getImg_list changes
	 * this User's list.
	 */
	private List<String> img_list;//证书图片

	/**
	 * Rating is held twice, as this float and as the String colligation_score; nothing here keeps
	 * the two in step.
	 */
	private float total_average_score;//综合评分

	private int service_goods;//已有服务

	private int reviewtimes;//评论

	private int integral_sum;//积分总和

	/**
	 * education_name and education are separate Strings with separate accessors, and either can be
	 * set without the other.
	 */
	private String education_name;//文化程度

	/**
	 * Like education, the avatar has two fields, logo_url and logo, which this class never links.
	 */
	private String logo_url;//头像地址

	private String user_name;// 用户名（用户登陆账户）

	/**
	 * user_type and status are int codes with no allowed-value check, so any int can be stored.
	 */
	private int user_type;// 用户类型
	private int status;// 状态

	/**
	 * Read and written by both getIs_open_res/setIs_open_res and getIs_opne_res/setIs_opne_res, so
	 * bean mappers see two property names for one value and the last write through either wins.
	 */
	private int is_open_res;

	/**
	 * User id is a String, while ids such as apply_details_id are ints.
	 */
	private String uid;// 用户ID

	/**
	 * Free-text skill field, separate from basic_skills and good_language further down.
	 */
	private String personal_skill;  //个人技能

	private float video_fee;//视频资询费用
	/**
	 * is_video, is_approved, is_home, is_vip and is_huanxin_user are int flags, not booleans; any
	 * int is accepted and an unset flag reads as 0.
	 */
	private int is_video;//是否接视频
	private int is_approved;//是否认证

	/**
	 * os_appointment_num and consulting_num are ints, while appointment_num and order_num below
	 * are Strings.
	 */
	private int os_appointment_num;//预约数
	private int consulting_num;//已服务
	private float outpatient_fee;//门诊预约金额
	private float consultation_fee;//在线资询金额
	private int fast_doctor;//加急电话次数
	
	/**
	 * Distance is stored as a String, so numeric comparison needs parsing first.
	 */
	private String juli; //这是距离

	/**
	 * Set on its own; no method here computes it from price.
	 */
	private float discount_price; //这是折扣后的价格

	/**
	 * Level fields are ints with no range check; unset they read as 0.
	 */
	private int employe_level;//员工等级

	private int nursery_teacher_level;//早教等级

	private int childcare_num;// 早教老师订单数量
	/**
	 * Coupon ids read as 0 when never set, so 0 means either unset or an id of 0.
	 */
	private int s_coupon_id; // 大型优惠券ID
	private int t_coupon_id; // 超市券ID

	/**
	 * int id that defaults to 0, so 0 means either unset or an id of 0.
	 */
	private int apply_details_id;// 规范资料ID

	/**
	 * certificate_url and certificate are separate Strings, alongside img_list for certificate
	 * images.
	 */
	private String certificate_url;//证书图片地址

	/**
	 * Three per-item scores sit beside total_average_score and colligation_score; no method here
	 * averages them, so a caller must set each value it needs.
	 */
	private float comment_item1_score;
	private float comment_item2_score;
	private float comment_item3_score;

	/**
	 * Text, not a number: a score of 4.5 must be passed as "4.5" and reads back as that same
	 * String.
	 */
	private String colligation_score; // 综合评分
	/**
	 * A String count here, while ServiceEntity keeps comment_total_count as an int.
	 */
	private String comment_total_count; // 评论总数
	
	private String company;
	
	/**
	 * price, bonus and agency_fee are independent floats; no total or difference is computed from
	 * them.
	 */
	private float price;
	private float bonus;
	private float agency_fee;
	private String education; //文化程度
	
	/**
	 * Provider id as text, the same type ServiceEntity uses for its sid.
	 */
	private String sid; //服务方ID

	public int getBrowse_num() {
		return browse_num;
	}

	public void setBrowse_num(int browse_num) {
		this.browse_num = browse_num;
	}

	public List<String> getImg_list() {
		return img_list;
	}

	public void setImg_list(List<String> img_list) {
		this.img_list = img_list;
	}

	public float getTotal_average_score() {
		return total_average_score;
	}

	public void setTotal_average_score(float total_average_score) {
		this.total_average_score = total_average_score;
	}

	public int getService_goods() {
		return service_goods;
	}

	public void setService_goods(int service_goods) {
		this.service_goods = service_goods;
	}

	public int getReviewtimes() {
		return reviewtimes;
	}

	public void setReviewtimes(int reviewtimes) {
		this.reviewtimes = reviewtimes;
	}

	public int getIntegral_sum() {
		return integral_sum;
	}

	public void setIntegral_sum(int integral_sum) {
		this.integral_sum = integral_sum;
	}

	public String getEducation_name() {
		return education_name;
	}

	public void setEducation_name(String education_name) {
		this.education_name = education_name;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public int getUser_type() {
		return user_type;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getPersonal_skill() {
		return personal_skill;
	}

	public void setPersonal_skill(String personal_skill) {
		this.personal_skill = personal_skill;
	}

	public float getVideo_fee() {
		return video_fee;
	}

	public void setVideo_fee(float video_fee) {
		this.video_fee = video_fee;
	}

	public int getIs_video() {
		return is_video;
	}

	public void setIs_video(int is_video) {
		this.is_video = is_video;
	}

	public int getIs_approved() {
		return is_approved;
	}

	public void setIs_approved(int is_approved) {
		this.is_approved = is_approved;
	}

	public int getFast_doctor() {
		return fast_doctor;
	}

	public void setFast_doctor(int fast_doctor) {
		this.fast_doctor = fast_doctor;
	}

	

	public int getOs_appointment_num() {
		return os_appointment_num;
	}

	public void setOs_appointment_num(int os_appointment_num) {
		this.os_appointment_num = os_appointment_num;
	}

	public int getConsulting_num() {
		return consulting_num;
	}

	public void setConsulting_num(int consulting_num) {
		this.consulting_num = consulting_num;
	}

	public float getOutpatient_fee() {
		return outpatient_fee;
	}

	public void setOutpatient_fee(float outpatient_fee) {
		this.outpatient_fee = outpatient_fee;
	}

	public float getConsultation_fee() {
		return consultation_fee;
	}

	public void setConsultation_fee(float consultation_fee) {
		this.consultation_fee = consultation_fee;
	}

	public int getIs_open_res() {
		return is_open_res;
	}

	public void setIs_open_res(int is_open_res) {
		this.is_open_res = is_open_res;
	}

	public String getJuli() {
		return juli;
	}

	public void setJuli(String juli) {
		this.juli = juli;
	}

	public float getDiscount_price() {
		return discount_price;
	}

	public void setDiscount_price(float discount_price) {
		this.discount_price = discount_price;
	}

	public int getEmploye_level() {
		return employe_level;
	}

	public void setEmploye_level(int employe_level) {
		this.employe_level = employe_level;
	}

	public int getNursery_teacher_level() {
		return nursery_teacher_level;
	}

	public void setNursery_teacher_level(int nursery_teacher_level) {
		this.nursery_teacher_level = nursery_teacher_level;
	}

	public int getChildcare_num() {
		return childcare_num;
	}

	public void setChildcare_num(int childcare_num) {
		this.childcare_num = childcare_num;
	}

	public int getS_coupon_id() {
		return s_coupon_id;
	}

	public void setS_coupon_id(int s_coupon_id) {
		this.s_coupon_id = s_coupon_id;
	}

	public int getT_coupon_id() {
		return t_coupon_id;
	}

	public void setT_coupon_id(int t_coupon_id) {
		this.t_coupon_id = t_coupon_id;
	}

	public int getApply_details_id() {
		return apply_details_id;
	}

	public void setApply_details_id(int apply_details_id) {
		this.apply_details_id = apply_details_id;
	}

	public String getCertificate_url() {
		return certificate_url;
	}

	public void setCertificate_url(String certificate_url) {
		this.certificate_url = certificate_url;
	}

	public float getComment_item1_score() {
		return comment_item1_score;
	}

	public void setComment_item1_score(float comment_item1_score) {
		this.comment_item1_score = comment_item1_score;
	}

	public float getComment_item2_score() {
		return comment_item2_score;
	}

	public void setComment_item2_score(float comment_item2_score) {
		this.comment_item2_score = comment_item2_score;
	}

	public float getComment_item3_score() {
		return comment_item3_score;
	}

	public void setComment_item3_score(float comment_item3_score) {
		this.comment_item3_score = comment_item3_score;
	}

	public String getColligation_score() {
		return colligation_score;
	}

	public void setColligation_score(String colligation_score) {
		this.colligation_score = colligation_score;
	}

	public String getComment_total_count() {
		return comment_total_count;
	}

	public void setComment_total_count(String comment_total_count) {
		this.comment_total_count = comment_total_count;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getBonus() {
		return bonus;
	}

	public void setBonus(float bonus) {
		this.bonus = bonus;
	}

	public float getAgency_fee() {
		return agency_fee;
	}

	public void setAgency_fee(float agency_fee) {
		this.agency_fee = agency_fee;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * Static, so bean introspection does not treat it as a property of a User instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Fields from here on are declared after many methods; Java allows members to be used before
	 * their declaration, so this placement has no effect.
	 */
	private String nick_name; // 用户昵称
	private String gender;
	private String mobile; // 手机号码
	/**
	 * Balance is a String, so an amount stays exactly as given and any arithmetic needs parsing
	 * first.
	 */
	private String balance; // 账户余额
	private String logo; // 头像图片URL

	private String real_name; // 真实姓名

	/**
	 * region_name and region_id are set independently; nothing keeps the name matching the id.
	 */
	private String region_name; // 所在省市区

	/**
	 * Region id is a String here, unlike int ids such as apply_details_id.
	 */
	private String region_id; // 地区ID

	private String hospital;// 所在医院

	private String subject;// 科室

	private String birthplace;//籍贯
	/**
	 * The only int field in this professional block; the neighbouring profile fields are Strings.
	 */
	private int work_experience;
	private String job_title;//职称名称
	private String section_phone;//科室电话
	private String clinic_profile;//科室简介
	private String a_proverb;//签名

	/**
	 * experience is free text while work_experience above is an int, so the two are separate
	 * properties.
	 */
	private String experience;
	private String good_food;
	private String basic_skills;
	private String personal_brief;
	/**
	 * day_or_night is a String, so any text is accepted here.
	 */
	private String day_or_night;
	private int is_home;
	
	/**
	 * Age and baby birthday are Strings, so no date or range rule applies when they are set.
	 */
	private String age;
	private String baby_birthday;
	/**
	 * baby_gender is an int code while gender above is a String; the two use different types.
	 */
	private int baby_gender;
	private int is_vip;
	/**
	 * user_phase is an int code with no range check.
	 */
	private int user_phase;
	
	private String address;
	
	private String introduce;
	
	private String service_category;
	private String certificate;
	private String good_language;
	private int is_huanxin_user;//是否为环信用户

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBaby_birthday() {
		return baby_birthday;
	}

	public void setBaby_birthday(String baby_birthday) {
		this.baby_birthday = baby_birthday;
	}

	public int getBaby_gender() {
		return baby_gender;
	}

	public void setBaby_gender(int baby_gender) {
		this.baby_gender = baby_gender;
	}

	public int getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

	public int getUser_phase() {
		return user_phase;
	}

	public void setUser_phase(int user_phase) {
		this.user_phase = user_phase;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getService_category() {
		return service_category;
	}

	public void setService_category(String service_category) {
		this.service_category = service_category;
	}

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getBalance() { //余额
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getGood_food() {
		return good_food;
	}

	public void setGood_food(String good_food) {
		this.good_food = good_food;
	}

	public String getBasic_skills() {
		return basic_skills;
	}

	public void setBasic_skills(String basic_skills) {
		this.basic_skills = basic_skills;
	}

	public String getPersonal_brief() {
		return personal_brief;
	}

	public void setPersonal_brief(String personal_brief) {
		this.personal_brief = personal_brief;
	}

	public String getDay_or_night() {
		return day_or_night;
	}

	public void setDay_or_night(String day_or_night) {
		this.day_or_night = day_or_night;
	}

	public int getIs_home() {
		return is_home;
	}

	public void setIs_home(int is_home) {
		this.is_home = is_home;
	}

	public String getGood_language() {
		return good_language;
	}

	public void setGood_language(String good_language) {
		this.good_language = good_language;
	}
	
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBirthplace() {
		return birthplace;
	}

	public void setBirthplace(String birthplace) {
		this.birthplace = birthplace;
	}

	public int getWork_experience() {
		return work_experience;
	}

	public void setWork_experience(int work_experience) {
		this.work_experience = work_experience;
	}

	public String getJob_title() {
		return job_title;
	}

	public void setJob_title(String job_title) {
		this.job_title = job_title;
	}

	public String getSection_phone() {
		return section_phone;
	}

	public void setSection_phone(String section_phone) {
		this.section_phone = section_phone;
	}

	public String getClinic_profile() {
		return clinic_profile;
	}

	public void setClinic_profile(String clinic_profile) {
		this.clinic_profile = clinic_profile;
	}

	public String getA_proverb() {
		return a_proverb;
	}

	public void setA_proverb(String a_proverb) {
		this.a_proverb = a_proverb;
	}

	/**
	 * Under the name is_opne_res; it reads the same field as getIs_open_res, so both getters
	 * always return the same value.
	 */
	public int getIs_opne_res() {
		return is_open_res;
	}

	/**
	 * Writing through this setter also changes what getIs_open_res returns.
	 */
	public void setIs_opne_res(int is_open_res) {
		this.is_open_res = is_open_res;
	}

	/**
	 * Builds one line from nearly all fields by String concatenation; a null String field prints
	 * as null and an unset number as 0 or 0.0, so a fresh User begins "User [nick_name=null,
	 * gender=null, ...". browse_num and is_huanxin_user are not printed, and a new field appears
	 * only if appended to this chain.
	 */
	@Override
	public String toString() {
		// img_list is rendered by the list's own toString and numbers by Java's default
		// formatting, so a price of 99.5 prints as price=99.5.
		return "User [nick_name=" + nick_name + ", gender=" + gender + ", mobile=" + mobile + ", balance=" + balance
				+ ", logo=" + logo + ", logo_url=" + logo_url + ", real_name=" + real_name + ", region_name="
				+ region_name + ", region_id=" + region_id + ", uid=" + uid + ", user_name=" + user_name
				+ ", user_type=" + user_type + ", status=" + status + ", education_name=" + education_name
				+ ", integral_sum=" + integral_sum + ", reviewtimes=" + reviewtimes + ", service_goods=" + service_goods
				+ ", total_average_score=" + total_average_score + ", img_list=" + img_list + ", hospital=" + hospital
				+ ", subject=" + subject + ", birthplace=" + birthplace + ", work_experience=" + work_experience
				+ ", job_title=" + job_title + ", section_phone=" + section_phone + ", clinic_profile=" + clinic_profile
				+ ", a_proverb=" + a_proverb + ", is_open_res=" + is_open_res + ", outpatient_fee=" + outpatient_fee
				+ ", os_appointment_num=" + os_appointment_num + ", consultation_fee=" + consultation_fee
				+ ", consulting_num=" + consulting_num + ", fast_doctor=" + fast_doctor + ", is_approved=" + is_approved
				+ ", video_fee=" + video_fee + ", is_video=" + is_video + ", personal_skill=" + personal_skill 
				+ ", age=" + age + ", baby_birthday=" + baby_birthday + ", baby_gender=" + baby_gender + ", is_vip=" + is_vip
				+ ", user_phase=" + user_phase + ", juli=" + juli + ", address=" + address + ", service_category=" + service_category
				+ ", certificate=" + certificate + ", introduce=" + introduce + ", certificate_url=" + certificate_url
				+ ", employe_level=" + employe_level + ", nursery_teacher_level=" + nursery_teacher_level
				+ ", company=" + company + ", price=" + price + ", discount_price=" + discount_price + ", bonus=" + bonus
				+ ", agency_fee=" + agency_fee + ", education=" + education + ", sid=" + sid + ", childcare_num="
				+ childcare_num + ", s_coupon_id=" + s_coupon_id + ", t_coupon_id=" + t_coupon_id + ", apply_details_id="
				+ apply_details_id + ", answer_num=" + answer_num + ", order_num=" + order_num + ", past_num=" + past_num
				+ ", vermicelli_num=" + vermicelli_num + ", integral_score=" + integral_score + ", appointment_num="
				+ appointment_num + ", concern_num=" + concern_num + ", colligation_score=" + colligation_score
				+ ", comment_total_count=" + comment_total_count + ", comment_item1_score=" + comment_item1_score
				+ ", comment_item2_score=" + comment_item2_score + ", comment_item3_score=" + comment_item3_score
				+ ", good_language=" + good_language
				+ ", day_or_night=" + day_or_night
				+ ", is_home=" + is_home
				+ ", personal_brief=" + personal_brief
				+ ", basic_skills=" + basic_skills
				+ ", good_food=" + good_food
				+ ", experience=" + experience + "]";
	}

	/**
	 * Flag kept out of toString, so it never shows in that output.
	 */
	public int getIs_huanxin_user() {
		return is_huanxin_user;
	}

	public void setIs_huanxin_user(int is_huanxin_user) {
		this.is_huanxin_user = is_huanxin_user;
	}
	
	/**
	 * These counters are Strings, unlike int counters such as browse_num and reviewtimes above; a
	 * count of 12 is stored as "12", and all of them are listed in toString.
	 */
	private String answer_num;// 回答问题数目
	private String order_num;// 订单数目
	private String past_num;// 过往服务数目
	private String concern_num;// 收藏数量
	private String vermicelli_num;// 粉丝数目
	private String integral_score;// 积分得分
	private String appointment_num;// 预约中数目

	public String getConcern_num() {
		return concern_num;
	}

	public void setConcern_num(String concern_num) {
		this.concern_num = concern_num;
	}

	public String getAnswer_num() {
		return answer_num;
	}

	public void setAnswer_num(String answer_num) {
		this.answer_num = answer_num;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getPast_num() {
		return past_num;
	}

	public void setPast_num(String past_num) {
		this.past_num = past_num;
	}

	public String getVermicelli_num() {
		return vermicelli_num;
	}

	public void setVermicelli_num(String vermicelli_num) {
		this.vermicelli_num = vermicelli_num;
	}

	public String getIntegral_score() {
		return integral_score;
	}

	public void setIntegral_score(String integral_score) {
		this.integral_score = integral_score;
	}

	public String getAppointment_num() {
		return appointment_num;
	}

	public void setAppointment_num(String appointment_num) {
		this.appointment_num = appointment_num;
	}

}
