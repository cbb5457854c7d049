// Stand-in for the fleet server: the Hessian service /obddriverService/remote/getAllMethod, computed from the state.
package com.ralviria.carmanage.server;

import com.ralviria.carmanage.hessian.RemoteHessianService;
import com.ralviria.domain.MsgAlarminfoDomainNewList;
import com.ralviria.domain.ObdDtcDescDomainList;
import com.ralviria.domain.ObdNewsDomain;
import com.ralviria.domain.ObdNewsDomainList;
import com.ralviria.entity.TCarBrand;
import com.ralviria.entity.TCarModel;
import com.ralviria.entity.TCarSerial;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/** The app's OBD service: car model library, system news, fault codes, alarm messages, photo upload. */
class ObdDriverRemote implements RemoteHessianService {

	private final FleetState state;

	ObdDriverRemote(FleetState state) {
		this.state = state;
	}

	@Override
	public List<TCarBrand> getAllCarBrandNew() {
		throw new UnsupportedOperationException("getAllCarBrandNew");
	}

	@Override
	public List<TCarSerial> getCarSerialByBrandId(int brandId) {
		throw new UnsupportedOperationException("getCarSerialByBrandId");
	}

	@Override
	public List<TCarModel> getCarModelBySerialIdAndYear(int serialId, String selectYear) {
		throw new UnsupportedOperationException("getCarModelBySerialIdAndYear");
	}

	@Override
	public ObdNewsDomainList getSystemNews(int type, int page, int size) {
		throw new UnsupportedOperationException("getSystemNews");
	}

	@Override
	public ObdNewsDomain getObdNewsById(String newsId) {
		throw new UnsupportedOperationException("getObdNewsById");
	}

	@Override
	public ObdDtcDescDomainList getObdDtcDescCur(String keyId) {
		throw new UnsupportedOperationException("getObdDtcDescCur");
	}

	@Override
	public ObdDtcDescDomainList getObdDtcDescHis(String keyId, int page, int size) {
		throw new UnsupportedOperationException("getObdDtcDescHis");
	}

	@Override
	public MsgAlarminfoDomainNewList getMsgAlarmInfoFireByUserId(String companyId, String userId, String keyId,
			int page, int size) {
		return AlarmMethods.alarms(state, companyId, userId, keyId, AlarmMethods.FIRE, page, size);
	}

	@Override
	public MsgAlarminfoDomainNewList getMsgAlarmInfoFenceByUserId(String companyId, String userId, String keyId,
			int page, int size) {
		return AlarmMethods.alarms(state, companyId, userId, keyId, AlarmMethods.FENCE, page, size);
	}

	@Override
	public MsgAlarminfoDomainNewList getAlarmInfoByType(String companyId, String userId, String keyId, long typeCode,
			int page, int size) {
		return AlarmMethods.alarms(state, companyId, userId, keyId, Collections.singletonList(String.valueOf(typeCode)),
				page, size);
	}

	@Override
	public String uploadPic(String userId, InputStream in) {
		throw new UnsupportedOperationException("uploadPic");
	}
}
