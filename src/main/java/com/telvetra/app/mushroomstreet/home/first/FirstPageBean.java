/*
 * Holds one page of content as nested plain objects: single enter, brand and agent sections plus
 * lists of banner, team and partner entries. Each outer field and each nested field is filled only
 * through its setter and read back through its getter, so any field never set stays null. No
 * method checks, copies or transforms a value, so callers must handle null sections, null lists
 * and empty lists themselves. The nested classes share no state with the outer instance and can be
 * built and used on their own.
 */
package com.telvetra.app.mushroomstreet.home.first;

import java.util.List;

public class FirstPageBean {

    /**
     * Single section rather than a list; null until setEnter is called.
     */
    private EnterBean enter;
    private BrandBean brand;
    private AgentBean agent;
    /**
     * Ordered list of banner entries, kept exactly as passed to setBanner, including null or
     * empty.
     */
    private List<BannerBean> banner;
    private List<TeamBean> team;
    private List<PartnerBean> partner;

    /**
     * Returns the stored reference itself, so a caller that changes the returned object changes
     * this instance too.
     */
    public EnterBean getEnter() {
        return enter;
    }

    public void setEnter(EnterBean enter) {
        this.enter = enter;
    }

    public BrandBean getBrand() {
        return brand;
    }

    public void setBrand(BrandBean brand) {
        this.brand = brand;
    }

    public AgentBean getAgent() {
        return agent;
    }

    public void setAgent(AgentBean agent) {
        this.agent = agent;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    /**
     * Stores the caller's list reference without a copy, so later changes to that list show
     * through getBanner.
     */
    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public List<TeamBean> getTeam() {
        return team;
    }

    public void setTeam(List<TeamBean> team) {
        this.team = team;
    }

    public List<PartnerBean> getPartner() {
        return partner;
    }

    public void setPartner(List<PartnerBean> partner) {
        this.partner = partner;
    }

    /**
     * Groups the five string values of the enter section: a picture, a name, a video, a video
     * cover and a culture text.
     */
    public static class EnterBean {

        private String enter_pic;
        private String enter_name;
        private String enter_video;
        private String enter_video_cover;
        private String enter_culture;

        public String getEnter_pic() {
            return enter_pic;
        }

        public void setEnter_pic(String enter_pic) {
            this.enter_pic = enter_pic;
        }

        public String getEnter_name() {
            return enter_name;
        }

        public void setEnter_name(String enter_name) {
            this.enter_name = enter_name;
        }

        public String getEnter_video_cover() {
            return enter_video_cover;
        }

        public void setEnter_video_cover(String enter_video_cover) {
            this.enter_video_cover = enter_video_cover;
        }

        /**
         * The getter order here differs from the field order; no method depends on either order.
         */
        public String getEnter_video() {
            return enter_video;
        }

        public void setEnter_video(String enter_video) {
            this.enter_video = enter_video;
        }

        public String getEnter_culture() {
            return enter_culture;
        }

        public void setEnter_culture(String enter_culture) {
            this.enter_culture = enter_culture;
        }
    }

    /**
     * Groups four string values of the brand section; none is checked for null or empty.
     */
    public static class BrandBean {

        private String brand_video;
        private String brand_story;
        private String brand_video_cover;
        private String brand_name;

        public String getBrand_name() {
            return brand_name;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public String getBrand_video_cover() {
            return brand_video_cover;
        }

        public void setBrand_video_cover(String brand_video_cover) {
            this.brand_video_cover = brand_video_cover;
        }

        public String getBrand_video() {
            return brand_video;
        }

        public void setBrand_video(String brand_video) {
            this.brand_video = brand_video;
        }

        public String getBrand_story() {
            return brand_story;
        }

        public void setBrand_story(String brand_story) {
            this.brand_story = brand_story;
        }
    }

    /**
     * Holds the agent section: four strings plus a list of picture strings.
     */
    public static class AgentBean {

        private String agent_cover;
        private String agent_name;
        private String video_url;

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        /**
         * These fields sit after the video_url accessors but belong to the same instance as the
         * fields above.
         */
        private String agent_policy;
        /**
         * List of strings held by reference; may be null when never set.
         */
        private List<String> agent_pics_url;

        public String getAgent_name() {
            return agent_name;
        }

        public void setAgent_name(String agent_name) {
            this.agent_name = agent_name;
        }

        public String getAgent_cover() {
            return agent_cover;
        }

        public void setAgent_cover(String agent_cover) {
            this.agent_cover = agent_cover;
        }

        public String getAgent_policy() {
            return agent_policy;
        }

        public void setAgent_policy(String agent_policy) {
            this.agent_policy = agent_policy;
        }

        /**
         * Returns the same list instance that was set, not a copy.
         */
        public List<String> getAgent_pics_url() {
            return agent_pics_url;
        }

        public void setAgent_pics_url(List<String> agent_pics_url) {
            this.agent_pics_url = agent_pics_url;
        }
    }

    /**
     * Each banner entry keeps both banner_pic and banner_pic_url as separate strings; neither is
     * derived from the other here.
     */
    public static class BannerBean {

        private String id;
        private String banner_title;
        private String banner_txt;
        private String banner_pic;
        private String banner_pic_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBanner_title() {
            return banner_title;
        }

        public void setBanner_title(String banner_title) {
            this.banner_title = banner_title;
        }

        public String getBanner_txt() {
            return banner_txt;
        }

        public void setBanner_txt(String banner_txt) {
            this.banner_txt = banner_txt;
        }

        public String getBanner_pic() {
            return banner_pic;
        }

        public void setBanner_pic(String banner_pic) {
            this.banner_pic = banner_pic;
        }

        public String getBanner_pic_url() {
            return banner_pic_url;
        }

        public void setBanner_pic_url(String banner_pic_url) {
            this.banner_pic_url = banner_pic_url;
        }
    }

    /**
     * One entry of the team list, with its own id independent of ids in the other lists.
     */
    public static class TeamBean {

        private String pos_title;
        private String name;
        private String id;
        private String avatar;
        private String avatar_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPos_title() {
            return pos_title;
        }

        public void setPos_title(String pos_title) {
            this.pos_title = pos_title;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }
    }

    /**
     * One entry of the partner list; like BannerBean and TeamBean it stores a picture value and a
     * separate picture URL value.
     */
    public static class PartnerBean {

        private String company_desc;
        private String company_name;
        private String company_pic;
        private String id;
        private String company_pic_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getCompany_desc() {
            return company_desc;
        }

        public void setCompany_desc(String company_desc) {
            this.company_desc = company_desc;
        }

        public String getCompany_pic() {
            return company_pic;
        }

        public void setCompany_pic(String company_pic) {
            this.company_pic = company_pic;
        }

        public String getCompany_pic_url() {
            return company_pic_url;
        }

        public void setCompany_pic_url(String company_pic_url) {
            this.company_pic_url = company_pic_url;
        }
    }
}
