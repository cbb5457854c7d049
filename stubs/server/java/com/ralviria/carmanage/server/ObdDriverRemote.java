// Stand-in for the fleet server: the Hessian service /obddriverService/remote/getAllMethod, computed from the state.
package com.ralviria.carmanage.server;

import com.google.gson.JsonObject;
import com.ralviria.carmanage.hessian.RemoteHessianService;
import com.ralviria.domain.ObdDtcDescDomain;
import com.ralviria.domain.MsgAlarminfoDomainNewList;
import com.ralviria.domain.ObdDtcDescDomainList;
import com.ralviria.domain.ObdNewsDomain;
import com.ralviria.domain.ObdNewsDomainList;
import com.ralviria.entity.TCarBrand;
import com.ralviria.entity.TCarModel;
import com.ralviria.entity.TCarSerial;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
		List<TCarBrand> brands = new ArrayList<TCarBrand>();
		for (JsonObject b : state.list("CarBrands")) {
			brands.add(new TCarBrand(b.get("brandId").getAsInt(), text(b, "brandName"), text(b, "brandFirstletter"),
					text(b, "brandLogoName")));
		}
		return brands;
	}

	@Override
	public List<TCarSerial> getCarSerialByBrandId(int brandId) {
		List<TCarSerial> serials = new ArrayList<TCarSerial>();
		for (JsonObject s : state.list("CarSerials")) {
			if (s.get("brandId").getAsInt() == brandId) {
				serials.add(new TCarSerial(s.get("serialId").getAsInt(), brandId, text(s, "brandName"),
						s.get("manufacturerId").getAsInt(), text(s, "modelYears"), text(s, "serialName")));
			}
		}
		return serials;
	}

	/** The series' models of that model year; every model of the series when the year is empty. */
	@Override
	public List<TCarModel> getCarModelBySerialIdAndYear(int serialId, String selectYear) {
		List<TCarModel> models = new ArrayList<TCarModel>();
		for (JsonObject m : state.list("CarModels")) {
			if (m.get("serialId").getAsInt() == serialId
					&& (selectYear == null || selectYear.isEmpty() || selectYear.equals(text(m, "modelYear")))) {
				TCarModel model = new TCarModel(m.get("modelId").getAsInt());
				model.setModelName(text(m, "modelName"));
				models.add(model);
			}
		}
		return models;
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
		List<ObdDtcDescDomain> faults = new ArrayList<ObdDtcDescDomain>();
		for (JsonObject d : dtcs(keyId)) {
			if ("1".equals(text(d, "Current"))) {
				faults.add(new ObdDtcDescDomain(text(d, "msgTime"), text(d, "dtc"), text(d, "dtcDesc")));
			}
		}
		ObdDtcDescDomainList list = new ObdDtcDescDomainList();
		list.setObdDtcDescList(faults);
		list.setPages(1);
		return list;
	}

	/** Every fault the terminal reported, newest first, one page (from 1) of size records; pages is the page count. */
	@Override
	public ObdDtcDescDomainList getObdDtcDescHis(String keyId, int page, int size) {
		List<JsonObject> all = dtcs(keyId);
		List<ObdDtcDescDomain> faults = new ArrayList<ObdDtcDescDomain>();
		size = Math.max(1, size);
		for (int i = Math.max(0, page - 1) * size; i < Math.min(all.size(), Math.max(1, page) * size); i++) {
			JsonObject d = all.get(i);
			faults.add(new ObdDtcDescDomain(text(d, "msgTime"), text(d, "dtc"), text(d, "dtcDesc")));
		}
		ObdDtcDescDomainList list = new ObdDtcDescDomainList();
		list.setObdDtcDescList(faults);
		list.setPages((all.size() + size - 1) / size);
		return list;
	}

	/** The terminal's fault records, newest first. */
	private List<JsonObject> dtcs(String keyId) {
		List<JsonObject> dtcs = new ArrayList<JsonObject>();
		for (JsonObject d : state.list("Dtcs")) {
			if (!text(d, "KeyId").isEmpty() && text(d, "KeyId").equals(keyId)) {
				dtcs.add(d);
			}
		}
		dtcs.sort(Comparator.comparing((JsonObject d) -> text(d, "msgTime")).reversed());
		return dtcs;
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
		return new AccountMethods(state).uploadPic(userId, in);
	}
}
