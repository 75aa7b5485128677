// A stand-in for the lending platform's server, for tests and local runs; it is not the real server.
package com.rennevel.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rennevel.server.Store.AuditItem;
import com.rennevel.server.Store.AuditMaterial;
import com.rennevel.server.Store.Member;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/**
 * Loan extras: the identity photos a borrower uploads (front and back of the ID card and a photo
 * holding it, 213). Each photo is an audit material of the user, so the upload goes through 157
 * with the sign 213 hands out, like any other material.
 */
final class LoanExtrasHandler {

	/** The three identity photos, in the order the ID card screen shows them. */
	static final List<AuditItem> ID_CARD_ITEMS = Arrays.asList(
			new AuditItem(101, "身份证正面", 0, 120, 1, BigDecimal.ZERO),
			new AuditItem(102, "身份证反面", 0, 120, 1, BigDecimal.ZERO),
			new AuditItem(103, "手持身份证", 0, 120, 1, BigDecimal.ZERO));

	private final Store store;

	LoanExtrasHandler(Store store) {
		this.store = store;
	}

	/**
	 * 213 {id}: the three identity photos: name, the sign to upload under (null once a photo is
	 * uploaded) and the file already uploaded.
	 */
	JSONObject idCardItems(Params p) {
		Member member = p.member(store);
		JSONArray list = new JSONArray();
		for (AuditItem item : ID_CARD_ITEMS) {
			AuditMaterial material = material(member, item);
			JSONObject row = new JSONObject(true);
			row.put("name", item.name);
			if (material.files.isEmpty()) {
				row.put("sign", material.memberId + "-" + material.id + "-" + item.id);
			} else {
				row.put("imageFileName", material.files.get(material.files.size() - 1));
			}
			list.add(row);
		}
		JSONObject reply = Reply.ok();
		reply.put("itemMapList", list);
		return reply;
	}

	/** The member's material for the item, made when it is first asked for. */
	private AuditMaterial material(Member member, AuditItem item) {
		for (AuditMaterial material : store.auditMaterials) {
			if (material.memberId.equals(member.id) && material.item == item) {
				return material;
			}
		}
		AuditMaterial material = new AuditMaterial(String.valueOf(store.auditMaterials.size() + 1), member.id, item);
		store.auditMaterials.add(material);
		return material;
	}
}
