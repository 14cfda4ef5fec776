<map version="freeplane 1.9.13">
<node TEXT="House" ID="ID_1">
<attribute NAME="Автор" VALUE="Ivan"/>
<richcontent TYPE="NODE"><html><body><p>A story in a house</p></body></html></richcontent>
<node TEXT="Hall" ID="ID_2" STYLE_REF="Локация">
<icon BUILTIN="folder"/>
<arrowlink DESTINATION="ID_3" STARTARROW="None" ENDARROW="Default"/>
<node TEXT="Anna" ID="ID_4" STYLE_REF="Персонаж">
<icon BUILTIN="folder"/>
<node TEXT="Coat" ID="ID_5" STYLE_REF="Одежда"/>
</node>
<node TEXT="Knife" ID="ID_6" STYLE_REF="Предмет"/>
<node TEXT="Table" ID="ID_7" STYLE_REF="Мебель"/>
</node>
<node TEXT="Hall" ID="ID_3" STYLE_REF="Локация">
<icon BUILTIN="folder"/>
<node TEXT="Note" ID="ID_8" STYLE_REF="Текст">
<richcontent TYPE="NODE"><html><body><p>Go to #ID_3, not #ID_99</p></body></html></richcontent>
</node>
</node>
</node>
</map>
