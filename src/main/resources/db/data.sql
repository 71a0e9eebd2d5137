-- The example's identity data, realm CAFE. Users and roles are the BPM stand-in's users and groups
-- (bpm-users.properties); the password is the user id.
INSERT INTO WF.USER_MASTER (USER_ID, STATUS, FULL_NAME, IS_GROUP, TELLER_ID, MANAGER_ID, PASSWORD) VALUES
	('kermit', 'A', 'Kermit The Frog', 'N', 'T001', NULL, 'kermit'),
	('gonzo', 'A', 'Gonzo The Great', 'N', 'T002', 'kermit', 'gonzo'),
	('piggy', 'A', 'Miss Piggy', 'N', 'T003', 'kermit', 'piggy'),
	('fozzie', 'A', 'Fozzie Bear', 'N', 'T004', 'gonzo', 'fozzie');

-- employee sits below manager.
INSERT INTO WF.ROLE (ROLE_ID, ROLE_NAME, REALM_ID, ROLE_PROPERTY, PARENT_ROLE_ID, CASE_SCOPE) VALUES
	('admin', 'Administrators', 'CAFE', 'N', NULL, NULL),
	('manager', 'Managers', 'CAFE', 'N', NULL, NULL),
	('hr', 'Human resources', 'CAFE', 'N', NULL, NULL),
	('employee', 'Employees', 'CAFE', 'N', 'manager', NULL);

INSERT INTO WF.USER_ROLE (USER_ID, ROLE_ID, STATUS) VALUES
	('kermit', 'admin', 'A'), ('kermit', 'manager', 'A'), ('kermit', 'hr', 'A'), ('kermit', 'employee', 'A'),
	('gonzo', 'manager', 'A'), ('piggy', 'hr', 'A'), ('fozzie', 'employee', 'A');

-- D01 and D02 are in force; D03 has ended and D04 has not begun.
INSERT INTO WF.DIVISION_TYPE (DIVISION_ID, DIVISION_NAME, STATUS, EFFECTIVE_DATE, INEFFECTIVE_DATE) VALUES
	('D01', 'Vacation desk', 'A', DATE '2000-01-01', NULL),
	('D02', 'HR office', 'A', DATE '2000-01-01', DATE '2999-12-31'),
	('D03', 'Old desk', 'A', DATE '2000-01-01', DATE '2001-01-01'),
	('D04', 'New desk', 'A', DATE '2999-01-01', NULL);

INSERT INTO WF.DIVISION_SEQ (REALM_ID, BUSINESS_AREA, DIVISION_ID) VALUES
	('CAFE', 'VAC', 'D01'), ('CAFE', 'VAC', 'D03'), ('CAFE', 'VAC', 'D04'), ('CAFE', 'HR', 'D02');

INSERT INTO WF.USER_DIVISION (USER_ID, REALM_ID, DIVISION_ID, MANAGER_ID) VALUES
	('kermit', 'CAFE', 'D01', NULL), ('kermit', 'CAFE', 'D03', NULL), ('kermit', 'CAFE', 'D04', NULL),
	('gonzo', 'CAFE', 'D01', 'kermit'), ('fozzie', 'CAFE', 'D01', 'gonzo'), ('piggy', 'CAFE', 'D02', 'kermit');

-- The example's activities (the task definition keys of bpmn/vacationRequest.bpmn20.xml, and
-- INIT_CASE for case intake) and the auto-release of acquired tasks.
INSERT INTO WF.FUNCTION_TYPE (FUNCTION_ID, FUNCTION_CODE, FUNCTION_NAME, FUNCTION_TYPE, REALM_ID, FUNCTION_URL) VALUES
	('F01', 'INIT_CASE', 'Case intake', 'T', 'CAFE', '/vacation/case.do'),
	('F02', 'approveRequest', 'Approve request', 'T', 'CAFE', '/vacation/task.do'),
	('F03', 'hrRecord', 'Record vacation', 'T', 'CAFE', '/vacation/task.do'),
	('F04', 'adjustRequest', 'Adjust request', 'T', 'CAFE', '/vacation/task.do'),
	('F05', 'HW00010A10', 'Auto-release tasks', 'F', 'CAFE', NULL);

INSERT INTO WF.PERMISSION (PERMISSION_ID, FUNCTION_ID, ACCESS_RIGHT) VALUES
	('P01', 'F01', 'E'), ('P02', 'F02', 'E'), ('P03', 'F03', 'E'), ('P04', 'F04', 'E'), ('P05', 'F05', 'E');

INSERT INTO WF.PARTICIPANT_PERMISSION (PERMISSION_ID, ROLE_ID, PARTICIPANT_TYPE, STATUS) VALUES
	('P01', 'employee', 'R', 'A'), ('P02', 'manager', 'R', 'A'), ('P03', 'hr', 'R', 'A'),
	('P04', 'employee', 'R', 'A'), ('P05', 'employee', 'R', 'A');
