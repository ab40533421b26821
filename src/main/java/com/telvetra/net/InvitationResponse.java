/*
 * Holds one invitation record as plain fields with getters and setters. equals and hashCode both
 * cover all ten fields, and ObjectUtil compares and hashes them. Two records are equal only when
 * every field matches, and toString lists every field.
 */
package com.telvetra.net;

import com.telvetra.util.ObjectUtil;

public class InvitationResponse {

    private String BeginTime;
    private String BranchTitleC;
    private String BranchTitleE;
    private String EndTime;
    /**
     * Id, IsJoin and MeetingType are ints: they are 0 until set and equals compares them with ==.
     */
    private int Id;
    private int IsJoin;
    private int MeetingType;
    private String PlaceC;
    private String PlaceE;
    private String status;

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String BeginTime) {
        this.BeginTime = BeginTime;
    }

    public String getBranchTitleC() {
        return BranchTitleC;
    }

    public void setBranchTitleC(String BranchTitleC) {
        this.BranchTitleC = BranchTitleC;
    }

    public String getBranchTitleE() {
        return BranchTitleE;
    }

    public void setBranchTitleE(String BranchTitleE) {
        this.BranchTitleE = BranchTitleE;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getIsJoin() {
        return IsJoin;
    }

    public void setIsJoin(int IsJoin) {
        this.IsJoin = IsJoin;
    }

    public int getMeetingType() {
        return MeetingType;
    }

    public void setMeetingType(int MeetingType) {
        this.MeetingType = MeetingType;
    }

    public String getPlaceC() {
        return PlaceC;
    }

    public void setPlaceC(String PlaceC) {
        this.PlaceC = PlaceC;
    }

    public String getPlaceE() {
        return PlaceE;
    }

    public void setPlaceE(String PlaceE) {
        this.PlaceE = PlaceE;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void contentEquals(InvitationResponse o1) {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain InvitationResponse, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        InvitationResponse that = (InvitationResponse) o;

        // The three ints are checked first, and the first mismatch ends the check; the seven
        // strings are compared through ObjectUtil.equals.
        return Id == that.Id && IsJoin==that.IsJoin && MeetingType==that.MeetingType && ObjectUtil.equals(BeginTime, that.BeginTime) && ObjectUtil.equals(BranchTitleC, that.BranchTitleC) && ObjectUtil.equals(BranchTitleE, that.BranchTitleE) && ObjectUtil.equals(EndTime, that.EndTime) && ObjectUtil.equals(PlaceC, that.PlaceC) && ObjectUtil.equals(PlaceE, that.PlaceE) && ObjectUtil.equals(status, that.status);
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, so equal records get equal hash codes.
        return ObjectUtil.hash(BeginTime, BranchTitleC, BranchTitleE, EndTime, Id,IsJoin,MeetingType, PlaceC, PlaceE, status);
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints are not; a null string prints as
        // 'null'.
        return "InvitationResponse{" +
                "BeginTime='" + BeginTime + '\'' +
                ", BranchTitleC='" + BranchTitleC + '\'' +
                ", BranchTitleE='" + BranchTitleE + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", Id=" + Id +
                ", IsJoin=" + IsJoin +
                ", MeetingType=" + MeetingType +
                ", PlaceC='" + PlaceC + '\'' +
                ", PlaceE='" + PlaceE + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
