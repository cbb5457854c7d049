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

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static com.ralviria.carmanage.server.FleetState.text;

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

	/**
	 * The news of one type (list "News", field Type), newest first, page (from 0) of size items;
	 * pages is the number of pages. A page past the end has an empty list.
	 */
	@Override
	public ObdNewsDomainList getSystemNews(int type, int page, int size) {
		List<JsonObject> news = new ArrayList<JsonObject>();
		for (JsonObject item : state.list("News")) {
			if (String.valueOf(type).equals(text(item, "Type"))) {
				news.add(item);
			}
		}
		news.sort((a, b) -> text(b, "Createdon").compareTo(text(a, "Createdon")));
		List<ObdNewsDomain> pageList = new ArrayList<ObdNewsDomain>();
		for (int i = Math.max(0, page) * size; size > 0 && i < news.size() && i < (page + 1) * size; i++) {
			pageList.add(news(news.get(i)));
		}
		ObdNewsDomainList answer = new ObdNewsDomainList();
		answer.setNewList(pageList);
		answer.setPages(size > 0 ? (news.size() + size - 1) / size : 0);
		return answer;
	}

	/** One news item by its NewsId, or null. */
	@Override
	public ObdNewsDomain getObdNewsById(String newsId) {
		JsonObject item = state.find("News", "NewsId", newsId);
		return item == null ? null : news(item);
	}

	private static ObdNewsDomain news(JsonObject item) {
		ObdNewsDomain news = new ObdNewsDomain();
		news.setNewtitle(text(item, "Title"));
		news.setCreatedon(text(item, "Createdon"));
		news.setNewscontent(text(item, "Content"));
		return news;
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
		throw new UnsupportedOperationException("getMsgAlarmInfoFireByUserId");
	}

	@Override
	public MsgAlarminfoDomainNewList getMsgAlarmInfoFenceByUserId(String companyId, String userId, String keyId,
			int page, int size) {
		throw new UnsupportedOperationException("getMsgAlarmInfoFenceByUserId");
	}

	@Override
	public MsgAlarminfoDomainNewList getAlarmInfoByType(String companyId, String userId, String keyId, long typeCode,
			int page, int size) {
		throw new UnsupportedOperationException("getAlarmInfoByType");
	}

	@Override
	public String uploadPic(String userId, InputStream in) {
		return new AccountMethods(state).uploadPic(userId, in);
	}
}
