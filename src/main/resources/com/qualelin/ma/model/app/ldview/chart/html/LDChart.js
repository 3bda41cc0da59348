/* Draws the chart of the page. data: ChartData JSON ({title, data:[{name, value, color}], labels}),
   the string 'Loading', or null (no data). style: ChartStyle JSON ({big, color, third}) or null. */
function showChart(data, style) {
    var div = document.getElementById('canvasDiv');
    var color = (style && style.color) || '#ffffff';
    if (data === 'Loading') {
        div.innerHTML = '<p class="msg" style="color:' + color + '">正在加载...</p>';
        return 'Loading';
    }
    if (!data || !data.data || data.data.length == 0) {
        div.innerHTML = '<p class="msg" style="color:' + color + '">暂无数据</p>';
        return 'Empty';
    }
    div.innerHTML = '';
    new iChart.Column2D({
        render: 'canvasDiv',
        data: data.data,
        title: data.title,
        width: window.innerWidth || 320,
        height: window.innerHeight || 240,
        color: color,
        big: style && style.big,
        third: style && style.third
    }).draw();
    return 'Shown';
}
