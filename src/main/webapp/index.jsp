<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><c:redirect url="/worklist.do"/>
