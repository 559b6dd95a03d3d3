/*
 * Keeps the device register and its change history. Each lifecycle operation either changes a
 * Device at once and writes a matching history record (registered, sold, withdrawn, restored or
 * transferred), or, when not yet accepted, starts a process through ProcessService with a context
 * map of user and device data. Every process start uses the definition id from Settings and runs
 * under the acting user's id and password. Devices are written through the inherited save and
 * update. History records go through the generic service or the typed services, and getHistory
 * reads all five record types back for one device.
 */
package com.valdador.plugin.zst.service.device.internal;

import com.valdador.plugin.zst.config.Settings;
import com.valdador.plugin.zst.dao.device.DeviceDao;
import com.valdador.plugin.zst.exception.ReadableException;
import com.valdador.plugin.zst.model.device.Device;
import com.valdador.plugin.zst.model.device.RegisteredDevice;
import com.valdador.plugin.zst.model.device.RestoredDevice;
import com.valdador.plugin.zst.model.device.SoldDevice;
import com.valdador.plugin.zst.model.device.TransferedDevice;
import com.valdador.plugin.zst.model.device.WithdrawnDevice;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.ProcessService;
import com.valdador.plugin.zst.service.device.DeviceService;
import com.valdador.plugin.zst.service.device.RegisteredDeviceService;
import com.valdador.plugin.zst.service.device.RestoredDeviceService;
import com.valdador.plugin.zst.service.device.WithdrawnDeviceService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.ItemState;
import com.valdador.plugin.zst.util.ProcessUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DeviceServiceImpl extends BaseServiceImpl<Device, Long, DeviceDao> implements DeviceService {

	private static final Logger log = Logger.getLogger(DeviceServiceImpl.class);

	private static final Logger logger = Logger.getLogger(DeviceServiceImpl.class);
	
	/**
	 * Supplies the one process definition id used by every process this class starts.
	 */
	@Autowired
	private Settings set;

	@Autowired
	private ProcessService ps;

	@Autowired
	private UserService us;
	
	@Autowired
	private RegisteredDeviceService rds;
	
	@Autowired
	private RestoredDeviceService restDevServ;
	
	@Autowired
	private WithdrawnDeviceService wds;
	
	/**
	 * Generic service used to save history records, to run criteria queries over several entity
	 * classes in getHistory, and to run the raw SQL in taskExist.
	 */
	@Autowired
	private com.valdador.plugin.zst.service.Service service;
	
	/**
	 * Concatenates the history records of one device, grouped by record type in historyClass order
	 * rather than sorted by date. The first type's result list serves as the accumulator, and the
	 * later lists are appended to it.
	 */
	@Transactional
	public List<?> getHistory(Long id) {
		List history = null;
		for (Class<?> cl : historyClass) {
			if(history==null)
				history = getHistory(cl, id);
			else
				history.addAll(getHistory(cl, id));
		}
		return history;
	}

	/**
	 * Matches records of the given class whose object association has this device id; the alias is
	 * needed so the restriction can reach object.id.
	 */
	private List<?> getHistory(Class<?> cl, Long id) {
		DetachedCriteria dc = DetachedCriteria.forClass(cl);
		dc = dc.createAlias("object", "object");
		dc.add(Restrictions.eq("object.id", id));
		return service.find(dc);
	}

	/**
	 * Record types read by getHistory, in the order their groups appear in its result.
	 */
	Class<?>[] historyClass=new Class<?>[]{RegisteredDevice.class,SoldDevice.class,WithdrawnDevice.class,RestoredDevice.class,TransferedDevice.class};
	
	@Autowired
	public void setDao(DeviceDao dao) {
		this.dao = dao;
	}
	
	/**
	 * A null id means a new device: it is validated, saved as UNCONFIRMED, an "add" process is
	 * started, and the process id is kept on a RegisteredDevice record. A device with an id is
	 * only validated and updated, with no process and no record.
	 */
	@Transactional
	public void addDevice(Device device, User initiator) throws Exception {
		validate(device);
		if(device.getId()==null){
			device.setState(ItemState.UNCONFIRMED);
			// Saving comes before the process start and the registration so that the
			// RegisteredDevice refers to a persisted device.
			save(device);
			String processId = createDeviceTask(device, initiator);
			registerDevice(device, initiator, processId);
		} else {
			update(device);
		}
	}

	/**
	 * Checks, in order, that an owner with a non-blank userId is given and exists, that number and
	 * code are not blank, and that the number is not taken by another device. Each failure throws
	 * a ReadableException carrying a message key.
	 */
	private void validate(Device device) {
		if(device.getOwner()==null || StringUtils.isBlank(device.getOwner().getUserId()))
			throw new ReadableException("you-have-to-choose-owner");
		User u = us.getByField("userId", device.getOwner().getUserId());
		if(u==null){
			throw new ReadableException("user-not-found",": " + device.getOwner().getUserId());
		}
		if(StringUtils.isBlank(device.getNumber()))
			throw new ReadableException("device-number-cant-be-empty");
		if(StringUtils.isBlank(device.getCode()))
			throw new ReadableException("device-code-cant-be-empty");
		// A device found by number counts as a clash unless its stored number is "-". For an
		// existing device, its own row never counts: saving device 7 finds id 7 and passes, while
		// finding id 9 with a real number fails.
		Long existId = getId("number", device.getNumber());
		if(device.getId()==null){
			if(existId!=null){
				String number = getNumber(existId);
				if(!number.equals("-"))
					throw new ReadableException("device-already-exists");
			}
		} else {
			if(existId!=null && !existId.equals(device.getId())){
				String number = getNumber(existId);
				if(!number.equals("-"))
					throw new ReadableException("device-already-exists");
			}
		}
	}
	
	/**
	 * Reads only the number column of the device with this id through a projection, and returns
	 * null when no row exists.
	 */
	private String getNumber(Long existId) {
		DetachedCriteria dc = DetachedCriteria.forClass(Device.class);
		dc.add(Restrictions.idEq(existId));
		dc.setProjection(Projections.property("number"));
		List list = find(dc);
		if(list.isEmpty())
			return null;
		else
			return (String) list.get(0);
	}

	/**
	 * The context holds the owner under "user", the initiator under "initiator" and the type
	 * "add". The process runs under the initiator's credentials, and its id is returned so
	 * registerDevice can store it.
	 */
	private String createDeviceTask(Device device, User initiator) throws Exception {
		Map<String, Object> ctx = new HashMap<String, Object>();
		ProcessUtils.addUserData(ctx, device.getOwner(), "user");
		ProcessUtils.addUserData(ctx, initiator, "initiator");
		ProcessUtils.addDeviceData(ctx, device, null);
		ctx.put("type", "add");
		String processDefId = set.getDeviceProcessDefId();
		return ps.createProcess(initiator.getUserId(), initiator.getPassword(), processDefId, ctx);
	}

	/**
	 * The registration date is the device's receive date, or the current time when that is null;
	 * the current owner is kept as first owner.
	 */
	private void registerDevice(Device device, User initiator, String processId) {
		RegisteredDevice rp = new RegisteredDevice();
		rp.setObject(device);
		rp.setRegistrationUser(initiator);
		rp.setDate(device.getReceiveDate());
		rp.setProcessId(processId);
		if(rp.getDate()==null)
			rp.setDate(new Date());
		rp.setFirstOwner(device.getOwner());
		rds.save(rp);
	}

	/**
	 * When accepted, this saves a WithdrawnDevice dated now, with the current owner as last owner,
	 * marks the device WITHDRAWN and returns the record. Otherwise it starts a "remove" process
	 * carrying withdrawDate and the comment, and returns null with the device unchanged.
	 */
	@Transactional
	public WithdrawnDevice withdraw(Device device, User withdrawing, Date withdrawDate, boolean accepted, String comment, String processId) throws Exception {
		if(accepted){	
			WithdrawnDevice wp = new WithdrawnDevice();
			wp.setProcessId(processId);
			wp.setDate(new Date());
			wp.setObject(device);
			wp.setWithdrawing(withdrawing);
			wp.setComment(comment);
			wp.setLastOwner(device.getOwner());
			service.save(wp);
			device.setState(ItemState.WITHDRAWN);
			update(device);
			return wp;
		} else {
			createWithdrawDeviceTask(device, withdrawing, withdrawDate, comment);
		}
		return null;
	}

	/**
	 * The process runs under the withdrawing user's credentials, and its id is neither returned
	 * nor stored.
	 */
	private void createWithdrawDeviceTask(Device device, User withdrawing, Date withdrawDate, String comment) throws Exception {
		Map<String, Object> ctx = new HashMap<String, Object>();
		ProcessUtils.addUserData(ctx, device.getOwner(), "user");
		ProcessUtils.addUserData(ctx, withdrawing, "withdrawing");
		ProcessUtils.addDeviceData(ctx, device, null);
		ctx.put("type", "remove");
		ctx.put("withdrawdate", ProcessUtils.dateToString(withdrawDate));
		ctx.put("comment", comment);
		String processDefId = set.getDeviceProcessDefId();
		ps.createProcess(withdrawing.getUserId(), withdrawing.getPassword(), processDefId, ctx);
	}

	/**
	 * The current owner becomes the seller. A customer with a database id is linked and the device
	 * loses its owner. A customer with no id but a userId is rejected as not found. Otherwise only
	 * the first and last names are copied and the owner stays. The date defaults to now, and the
	 * device becomes UNACTIVE.
	 */
	@Transactional
	public SoldDevice sell(Device device, User customer, SoldDevice soldDevice) {
		if(device.getOwner()==null)
			throw new ReadableException("you-have-to-choose-new-owner");
		
		soldDevice.setObject(device);
		soldDevice.setSeller(device.getOwner());
		if(customer.getId()!=null){
			soldDevice.setCustomer(customer);
			device.setOwner(null);
		} else {
			if(customer.getUserId()!=null)
				throw new ReadableException("user-not-found",": " + customer.getUserId());
			soldDevice.setFirstName(customer.getFirstName());
			soldDevice.setLastName(customer.getLastName());
		}
		if(soldDevice.getDate()==null)
			soldDevice.setDate(new Date());
		service.save(soldDevice);
		device.setState(ItemState.UNACTIVE);
		update(device);
		return soldDevice;
	}

	/**
	 * Both branches require a new owner with a non-blank userId. When accepted, a TransferedDevice
	 * with the given date is saved, the customer becomes owner and the device turns ACTIVE.
	 * Otherwise a "transfer" process is started and null is returned.
	 */
	@Transactional
	public TransferedDevice transfer(Device device, User customer, User initiator, boolean accepted, Date date, String comment) throws Exception {
		if(customer==null || StringUtils.isBlank(customer.getUserId()))
			throw new ReadableException("you-have-to-choose-new-owner");
		
		if(accepted){
			TransferedDevice transfered = new TransferedDevice();
			transfered.setObject(device);
			transfered.setSeller(device.getOwner());
			transfered.setCustomer(customer);
			transfered.setComment(comment);
			transfered.setDate(date);
			service.save(transfered);
			device.setOwner(customer);
			device.setState(ItemState.ACTIVE);
			update(device);
			return transfered;
		} else {
			createTransferAssetTask(device, customer, initiator, date, comment);
		}
		return null;
	}	

	/**
	 * Refuses to start a second transfer process while taskExist still finds one for the same
	 * device.
	 */
	private void createTransferAssetTask(Device device, User customer, User initiator, Date date, String comment) throws Exception {

		if(taskExist("transfer", device.getId()))
			throw new ReadableException("transfer-task-exist");

		Map<String, Object> ctx = new HashMap<String, Object>();

		ProcessUtils.addUserData(ctx, device.getOwner(), "user");
		ProcessUtils.addUserData(ctx, customer, "newowner");
		ProcessUtils.addDeviceData(ctx, device, null);
		ctx.put("type", "transfer");
		ctx.put("transferdate", ProcessUtils.dateToString(date));
		ctx.put("comment", comment);
		String processDefId = set.getDeviceProcessDefId();
		ps.createProcess(initiator.getUserId(), initiator.getPassword(), processDefId, ctx);
	}

	/**
	 * Returns true when any process, joined to the device process index, has this device id and
	 * type and a state below 1000005. The query is sent as raw SQL through the generic service.
	 */
	public boolean taskExist(String type, Long id) {
		// quotes in the type are doubled so it stays a single SQL literal
		String safeType = StringUtils.replace(type, "'", "''");
		String query = "select idx.number ";
		query += " from processes p join pm_idx_deviceprocess idx on idx.processid=p.id   ";
		query += " where p.state<1000005 and idx.deviceid='"+id+"' and idx.type='"+safeType+"'";		
		List list = service.listQuery(query);
		if(list.isEmpty())
			return false;
		else
			return true;
	}	
	
	/**
	 * When accepted, this loads the owner and the withdrawal record, marks that record inactive,
	 * gives its device the owner and ACTIVE state, and saves a RestoredDevice dated now. Otherwise
	 * it starts a "restore" process under the restoring user's credentials.
	 */
	@Transactional
	public void restore(Long withdrawnId, User restoredUser, Long ownerId, boolean accepted) throws Exception {
		if(accepted){
			User owner = us.get(ownerId);
			WithdrawnDevice wp = wds.get(withdrawnId);
			wp.setActive(false);
			wds.update(wp);
			Device device = wp.getObject();
			device.setOwner(owner);
			device.setState(ItemState.ACTIVE);
			update(device);
			RestoredDevice rp = new RestoredDevice();
			rp.setDate(new Date());
			rp.setObject(device);
			rp.setOwner(owner);
			rp.setRestoredUser(restoredUser);
			restDevServ.save(rp);
		} else {
			createRestoreTask(withdrawnId, restoredUser, ownerId);
		}
	}

	/**
	 * The device data comes from the withdrawal record, so callers pass only ids; the context also
	 * carries the withdrawal id and today's date as restore date.
	 */
	private void createRestoreTask(Long withdrawnId, User restoredUser, Long ownerId) throws Exception {
		Map<String, Object> ctx = new HashMap<String, Object>();
		User owner = us.get(ownerId);
		ProcessUtils.addUserData(ctx, owner, "newowner");
 		WithdrawnDevice dw = wds.get(withdrawnId);
		ProcessUtils.addDeviceData(ctx, dw.getObject(), null);
		ctx.put("type", "restore");
		ctx.put("withdrawnid", withdrawnId.toString());
		ctx.put("restoredate", ProcessUtils.dateToString(new Date()));
		String processDefId = set.getDeviceProcessDefId();
		ps.createProcess(restoredUser.getUserId(), restoredUser.getPassword(), processDefId, ctx);
	}

	@Override
	public String[] getFields() {
		return fields;
	}
	
	/**
	 * Device property names that getFields returns for this service.
	 */
	private final static String[] fields = {"code","name","type","number","additionalEquipment","invoiceNumber","supplierName"};
	
}
