package com.ralviria.carmanage.hessian;

import com.ralviria.domain.MsgAlarminfoDomainNewList;
import com.ralviria.domain.ObdDtcDescDomainList;
import com.ralviria.domain.ObdNewsDomain;
import com.ralviria.domain.ObdNewsDomainList;
import com.ralviria.entity.TCarBrand;
import com.ralviria.entity.TCarModel;
import com.ralviria.entity.TCarSerial;

import java.io.InputStream;
import java.util.List;

/**
 * OBD服务的Hessian接口（…/obddriverService/remote/getAllMethod）：
 * 车型库、系统消息、故障码、提醒消息和图片上传。
 */
public interface RemoteHessianService {

	/**
	 * 全部车辆品牌
	 */
	List<TCarBrand> getAllCarBrandNew();

	/**
	 * 品牌下的车系
	 */
	List<TCarSerial> getCarSerialByBrandId(int brandId);

	/**
	 * 车系在某一年款下的车型
	 */
	List<TCarModel> getCarModelBySerialIdAndYear(int serialId, String selectYear);

	/**
	 * 系统消息分页列表
	 * @param type 消息类型
	 * @param page 页码
	 * @param size 每页条数
	 */
	ObdNewsDomainList getSystemNews(int type, int page, int size);

	/**
	 * 按id取一条系统消息
	 */
	ObdNewsDomain getObdNewsById(String newsId);

	/**
	 * 设备当前的故障码
	 */
	ObdDtcDescDomainList getObdDtcDescCur(String keyId);

	/**
	 * 设备的历史故障码，分页
	 */
	ObdDtcDescDomainList getObdDtcDescHis(String keyId, int page, int size);

	/**
	 * 点火熄火提醒（alarm_fire），分页；keyId为""表示不限车辆
	 */
	MsgAlarminfoDomainNewList getMsgAlarmInfoFireByUserId(String companyId, String userId, String keyId, int page,
			int size);

	/**
	 * 围栏提醒（alarm_fence），分页
	 */
	MsgAlarminfoDomainNewList getMsgAlarmInfoFenceByUserId(String companyId, String userId, String keyId, int page,
			int size);

	/**
	 * 按提醒类型编码取提醒，分页
	 */
	MsgAlarminfoDomainNewList getAlarmInfoByType(String companyId, String userId, String keyId, long typeCode,
			int page, int size);

	/**
	 * 上传一张图片，返回保存后的路径
	 */
	String uploadPic(String userId, InputStream in);
}
