<?xml version="1.0" encoding="UTF-8"?>
<!-- Help set of the framework views (help set name com/nokia/em/poseidon/services/help/res/Poseidon);
     the map ids are those the views ask PHelp for. -->
<helpset version="2.0">
  <title>Poseidon Help</title>
  <maps>
    <homeID>Poseidon_Home</homeID>
    <mapref location="Map.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>TOC.xml</data>
  </view>
</helpset>
